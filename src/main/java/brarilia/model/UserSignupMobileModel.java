/*
 * Registers an account from a mobile number, password and code, and signs the new user straight
 * in. The flow matches the sign-in model: build the request, post the map, decrypt and parse the
 * reply, call SESSION.signIn with its token and user, then call back. Unlike the sign-in model,
 * this one passes no dialog to the subscriber.
 */
package brarilia.model;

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

import brarilia.SESSION;
import brarilia.protocol.EcAuthMobileSignupApi;

public class UserSignupMobileModel extends BaseModel {

    public UserSignupMobileModel(Context context) {
        super(context);
    }

    private EcAuthMobileSignupApi mApi;

    public void singByPhone(final HttpApiResponse module, String phone, String pwd, String code) {
        mApi = new EcAuthMobileSignupApi();
        mApi.request.mobile = phone;
        mApi.request.password = pwd;
        mApi.request.code = code;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the error is printed and the signup is sent with an empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcAuthMobileSignupApi.EcAuthMobileSignupService service = retrofit.create(EcAuthMobileSignupApi.EcAuthMobileSignupService.class);
        Observable<JSONObject> observable = service.signup(requestMap);

        // Clears the apiURI key that saveSubscription takes again below.
        subscriberCenter.unSubscribe(EcAuthMobileSignupApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Uses false like the password sign-in, not true like the social
                            // flows. Token and user are read from the raw data; a missing key
                            // throws, which skips both signIn and the callback.
                            SESSION.getInstance().signIn(data.getString("token"), data.getJSONObject("user"), false);
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On a non-zero code only the error text is shown; no session is started.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcAuthMobileSignupApi.apiURI, normalSubscriber);
    }
}
