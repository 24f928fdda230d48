/*
 * Binds a mobile number to a social-login open id and, on success, calls SESSION.signIn with the
 * token and user that the server returns. The public bind supplies the QQ Api, its URI key and a
 * method reference to its Retrofit bind endpoint. The protected bind does the work for any
 * UserAuthBindQQApi, so a subclass can swap in its own Api, key and endpoint. The request carries
 * the phone, the open id and the numeric code.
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
import rx.functions.Func1;

import brarilia.SESSION;
import brarilia.protocol.UserAuthBindQQApi;

public class UserAuthBindQQModel extends BaseModel {

    public UserAuthBindQQModel(Context context) {
        super(context);
    }

    public void bind(HttpApiResponse module, String phone, String openid, int code) {
        bind(module, new UserAuthBindQQApi(), UserAuthBindQQApi.apiURI,
                retrofit.create(UserAuthBindQQApi.UserAuthBindQQService.class)::bind, phone, openid, code);
    }

    /** Binds through service (the QQ or the WeChat address) and keeps the session it answers. */
    protected void bind(final HttpApiResponse module, final UserAuthBindQQApi api, String apiURI,
                        Func1<Map<String, Object>, Observable<JSONObject>> service, String phone, String openid, int code) {
        api.request.mobile = phone;
        api.request.openid = openid;
        api.request.code = code;
        api.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the bind is still sent.
            requestMap = Utils.transformJsonToMap(api.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // service is a Func1, so the caller's method reference decides which endpoint is hit; the
        // map built above is its only input.
        Observable<JSONObject> observable = service.call(requestMap);

        // apiURI comes from the caller, so the QQ and WeChat binds each clear and save under their
        // own key.
        subscriberCenter.unSubscribe(apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            // Reads token and user straight from the decrypted data, not from
                            // api.response, which this path never fills. If either key is missing,
                            // the exception is printed and neither signIn nor the callback runs.
                            // The third argument is true, as in the social login model.
                            SESSION.getInstance().signIn(data.getString("token"), data.getJSONObject("user"), true);
                            api.httpApiResponse.OnHttpResponse(api);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(apiURI, normalSubscriber);
    }
}
