/*
 * Requests a code through the WeChat variant of the mobile send endpoint, handing its Api, URI key
 * and sendCode reference to the shared UserMobileModel.post.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthMobileSendWXApi;

public class UserSendCodeWXModel extends UserMobileModel {

    public UserSendCodeWXModel(Context context) {
        super(context);
    }

    public void getCode(HttpApiResponse module, String phone, Dialog dialog) {
        post(module, new EcAuthMobileSendWXApi(), EcAuthMobileSendWXApi.apiURI,
                retrofit.create(EcAuthMobileSendWXApi.EcAuthMobileSendWXService.class)::sendCode, phone, dialog);
    }
}
