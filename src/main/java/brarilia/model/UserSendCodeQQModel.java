/*
 * Requests a code through the QQ variant of the mobile send endpoint, handing its Api, URI key and
 * sendCode reference to the shared UserMobileModel.post.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthMobileSendQQApi;

public class UserSendCodeQQModel extends UserMobileModel {

    public UserSendCodeQQModel(Context context) {
        super(context);
    }

    public void getCode(HttpApiResponse module, String phone, Dialog dialog) {
        post(module, new EcAuthMobileSendQQApi(), EcAuthMobileSendQQApi.apiURI,
                retrofit.create(EcAuthMobileSendQQApi.EcAuthMobileSendQQService.class)::sendCode, phone, dialog);
    }
}
