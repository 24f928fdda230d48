/*
 * Logs in with a WeChat account by passing the union id in the open-id slot of the inherited
 * authLogin, together with an EcAuthWXApi holder; parsing and signIn work as in the QQ model.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthWXApi;

public class UserAuthWXModel extends UserAuthQQModel {

    public UserAuthWXModel(Context context) {
        super(context);
    }

    public void authLoginWX(HttpApiResponse module, int vendor, String token, String unionid, Dialog dialog) {
        authLogin(module, new EcAuthWXApi(), vendor, token, unionid, dialog);
    }
}
