/*
 * Requests a code for the mobile number through the EcAuthMobileSendApi endpoint; sending, the
 * dialog and the success callback all go through UserMobileModel.post.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthMobileSendApi;

public class UserSendCodeModel extends UserMobileModel {

    public UserSendCodeModel(Context context) {
        super(context);
    }

    public void getCode(HttpApiResponse module, String phone, Dialog dialog) {
        post(module, new EcAuthMobileSendApi(), EcAuthMobileSendApi.apiURI,
                retrofit.create(EcAuthMobileSendApi.EcAuthMobileSendService.class)::sendCode, phone, dialog);
    }
}
