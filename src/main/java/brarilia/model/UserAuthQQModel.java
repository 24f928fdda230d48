/*
 * Logs in through a third-party account. The vendor number, access token and open id are posted,
 * and if the server returns a non-empty token, SESSION.signIn is called. authLoginQQ passes a
 * fresh EcAuthQQApi to authLogin, which the WeChat subclass reuses with its own Api. The callback
 * fires whether or not signIn ran, so the caller reads api.response.token to tell the two cases
 * apart.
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
import brarilia.protocol.EcAuthQQApi;

public class UserAuthQQModel extends BaseModel {

    public UserAuthQQModel(Context context) {
        super(context);
    }

    public void authLoginQQ(HttpApiResponse module, int vendor, String token, String openid, Dialog dialog) {
        authLogin(module, new EcAuthQQApi(), vendor, token, openid, dialog);
    }

    /** Asks the server for the user of the open id; a known one (non-empty token) is kept as the session. */
    protected void authLogin(final HttpApiResponse module, final EcAuthQQApi api, int vendor, String token, String openid, Dialog dialog) {
        api.request.vendor = vendor;
        api.request.access_token = token;
        api.request.openid = openid;
        api.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A toJson failure is printed only, and the request goes out with an empty map.
            requestMap = Utils.transformJsonToMap(api.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The service and URI key are fixed to EcAuthQQApi even when api is an EcAuthWXApi, so QQ
        // and WeChat logins use the same endpoint interface and the same subscription key.
        EcAuthQQApi.EcAuthSocialService service = retrofit.create(EcAuthQQApi.EcAuthSocialService.class);
        Observable<JSONObject> observable = service.authSocial(requestMap);

        subscriberCenter.unSubscribe(EcAuthQQApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            api.response.fromJson(data);
                            // With an empty token, signIn is skipped, yet the callback below still
                            // runs with the parsed response.
                            if (!api.response.token.isEmpty()) {
                                // Takes the token from the parsed response but the user from the
                                // raw data; a missing user key throws, and the exception skips the
                                // callback too.
                                SESSION.getInstance().signIn(api.response.token, data.getJSONObject("user"), true);
                            }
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
        subscriberCenter.saveSubscription(EcAuthQQApi.apiURI, normalSubscriber);
    }
}
