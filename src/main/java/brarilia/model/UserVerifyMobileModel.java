/*
 * Sends a phone number for verification through the inherited post helper, handing it a new
 * EcAuthMobileVerifyApi, its URI, the Retrofit service's verifyMobile method reference and the
 * dialog to show.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import brarilia.protocol.EcAuthMobileVerifyApi;

public class UserVerifyMobileModel extends UserMobileModel {

    public UserVerifyMobileModel(Context context) {
        super(context);
    }

    public void verifyMobile(HttpApiResponse module, String phone, Dialog dialog) {
        post(module, new EcAuthMobileVerifyApi(), EcAuthMobileVerifyApi.apiURI,
                retrofit.create(EcAuthMobileVerifyApi.EcAuthMobileVerifyService.class)::verifyMobile, phone, dialog);
    }
}
