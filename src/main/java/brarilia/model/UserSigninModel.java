/*
 * Signs in with a user name and password. The credentials go into the Api request and are sent as
 * a map, and the subscriber gets the caller's dialog. It decrypts the reply, parses it into
 * mApi.response, calls SESSION.signIn with the returned token and user, and only then calls back.
 * As a result, the session is set before the caller's handler runs.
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

import brarilia.SESSION;
import brarilia.protocol.EcAuthSigninApi;

public class UserSigninModel extends BaseModel {

    public UserSigninModel(Context context) {
        super(context);
    }

    private EcAuthSigninApi mApi;

    public void signin(final HttpApiResponse module, String user, String pwd, Dialog dialog) {
        mApi = new EcAuthSigninApi();
        mApi.request.username = user;
        mApi.request.password = pwd;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A toJson failure is printed only, and the sign-in is posted with an empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcAuthSigninApi.EcAuthSigninService service = retrofit.create(EcAuthSigninApi.EcAuthSigninService.class);
        Observable<JSONObject> observable = service.signin(requestMap);

        // Clears the apiURI key that this call's subscriber is saved under at the end.
        subscriberCenter.unSubscribe(EcAuthSigninApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Passes false as the third argument, where the QQ and WeChat flows
                            // pass true. A missing token or user key throws; the exception is
                            // printed and stops both signIn and the callback.
                            SESSION.getInstance().signIn(data.getString("token"), data.getJSONObject("user"), false);
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code shows the error text, and no session change or callback
                        // follows.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcAuthSigninApi.apiURI, normalSubscriber);
    }
}
