/*
 * Holds the request path shared by the models that post only a mobile number. A subclass hands
 * post an Api holder, its URI key and a method reference to its Retrofit endpoint. post fills the
 * mobile field and sends the map through that endpoint under that key. On error code 0 with a
 * body, it calls the caller back with the same Api.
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
import rx.functions.Func1;

import brarilia.protocol.EcAuthMobileSendApi;

/** The models that send one mobile number (to get a code or to check it is free) and call back with their Api. */
public abstract class UserMobileModel extends BaseModel {

    public UserMobileModel(Context context) {
        super(context);
    }

    protected void post(final HttpApiResponse module, final EcAuthMobileSendApi api, String apiURI,
                        Func1<Map<String, Object>, Observable<JSONObject>> service, String phone, Dialog dialog) {
        api.request.mobile = phone;
        api.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the error is printed and the endpoint gets an empty map, so
            // without the phone.
            requestMap = Utils.transformJsonToMap(api.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The reply body is never decrypted or parsed on this path; api.response stays as
        // constructed, and the callback only signals success.
        Observable<JSONObject> observable = service.call(requestMap);

        // The key comes from the subclass, so each code-sending model clears and saves under its
        // own URI.
        subscriberCenter.unSubscribe(apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                if (getErrorCode() == 0) {
                    if (o != null) {
                        api.httpApiResponse.OnHttpResponse(api);
                    }
                } else {
                    // Any non-zero code ends in this toast; there is no exception path, because no
                    // JSON is read.
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(apiURI, normalSubscriber);
    }
}
