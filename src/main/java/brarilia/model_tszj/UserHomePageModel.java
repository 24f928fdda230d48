/*
 * Fetches one user's home page by user id and keeps the last one decoded in mHomePage.
 * getUserHomePage puts the id into a fresh request, sends it as a query map and saves the
 * subscriber under the API's URI after handing any earlier one under that key to unSubscribe.
 * onNext decodes the reply into the same Api object, stores the page and then calls the caller's
 * HttpApiResponse.
 */
package brarilia.model_tszj;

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

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.USER_HOMEPAGE;
import brarilia.protocol_tszj.UserHomePageApi;

public class UserHomePageModel extends BaseModel {

    public UserHomePageModel(Context context) {
        super(context);
    }

    private UserHomePageApi mApi;
    /** null when the server knows no such user. */
    public USER_HOMEPAGE mHomePage;

    /**
     * userId is the only request field; every call makes a new Api object for it.
     */
    public void getUserHomePage(final HttpApiResponse module, int userId) {
        mApi = new UserHomePageApi();
        mApi.request.user_id = userId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If conversion fails, the exception is printed and the request goes out with the
            // empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        UserHomePageApi.UserHomePageService service = retrofit.create(UserHomePageApi.UserHomePageService.class);
        Observable<JSONObject> observable = service.getUserHomePage(requestMap);

        // Runs before the new subscriber is saved under the same key.
        subscriberCenter.unSubscribe(UserHomePageApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Set before the callback, so the listener reads the page of this
                            // reply.
                            mHomePage = mApi.response.user_homepage;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On an error code mHomePage keeps its previous value and the callback is
                        // skipped; only a toast appears.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(UserHomePageApi.apiURI, normalSubscriber);
    }
}
