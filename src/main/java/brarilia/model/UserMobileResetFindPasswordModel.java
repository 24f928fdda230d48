/*
 * Resets a forgotten password from a mobile number, the code sent to it and the new password. The
 * request map is posted to the reset endpoint, and the subscriber gets the caller's dialog. On
 * error code 0 with a body, it calls back with the Api without reading the body, so the caller
 * learns only that the reset went through.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcAuthMobileResetApi;

public class UserMobileResetFindPasswordModel extends BaseModel {

    public UserMobileResetFindPasswordModel(Context context) {
        super(context);
    }

    private EcAuthMobileResetApi mApi;

    public void findPwdByPhone(final HttpApiResponse module, String tel, String code, String pwd, Dialog dialog) {
        mApi = new EcAuthMobileResetApi();
        mApi.request.mobile = tel;
        mApi.request.code = code;
        mApi.request.password = pwd;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A toJson failure is printed only, and the reset is posted with an empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcAuthMobileResetApi.EcAuthMobileResetService service = retrofit.create(EcAuthMobileResetApi.EcAuthMobileResetService.class);
        Observable<JSONObject> observable = service.reset(requestMap);

        // Clears the apiURI key that the subscriber is saved under at the end of this method.
        subscriberCenter.unSubscribe(EcAuthMobileResetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                // There is no try block because no JSON is touched: the error code alone picks
                // between the callback and the toast, and a null body with code 0 gets neither.
                if (getErrorCode() == 0) {
                    if (o != null) {
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcAuthMobileResetApi.apiURI, normalSubscriber);
    }
}
