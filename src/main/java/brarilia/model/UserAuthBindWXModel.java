/*
 * Binds a phone number to a WeChat open id by overriding bind to pass the WeChat Api, URI key and
 * endpoint to the inherited request logic; UserAuthBindWXApi must therefore be a
 * UserAuthBindQQApi.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.UserAuthBindWXApi;

public class UserAuthBindWXModel extends UserAuthBindQQModel {

    public UserAuthBindWXModel(Context context) {
        super(context);
    }

    @Override
    public void bind(HttpApiResponse module, String phone, String openid, int code) {
        bind(module, new UserAuthBindWXApi(), UserAuthBindWXApi.apiURI,
                retrofit.create(UserAuthBindWXApi.UserAuthBindWXService.class)::bind, phone, openid, code);
    }
}
