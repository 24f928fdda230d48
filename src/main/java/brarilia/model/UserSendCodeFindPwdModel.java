/*
 * Requests a code for the find-password flow by passing the find-password Api, its URI key and its
 * sendCode endpoint to UserMobileModel.post, which sends the phone number.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthMobileSendFindPwdApi;

public class UserSendCodeFindPwdModel extends UserMobileModel {

    public UserSendCodeFindPwdModel(Context context) {
        super(context);
    }

    public void getCode(HttpApiResponse module, String phone, Dialog dialog) {
        post(module, new EcAuthMobileSendFindPwdApi(), EcAuthMobileSendFindPwdApi.apiURI,
                retrofit.create(EcAuthMobileSendFindPwdApi.EcAuthMobileSendFindPwdService.class)::sendCode, phone, dialog);
    }
}
