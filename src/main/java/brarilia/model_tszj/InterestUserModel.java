/*
 * Sends one follow request for a user id and passes the server's answer flag back. interestUser
 * fills a fresh InterestUserApi, sends its request as a map through the inherited retrofit, and
 * subscribes a NormalSubscriber saved under InterestUserApi.apiURI. On a good reply, the decrypted
 * body is parsed, mIsSuccess is copied from the response, and then the callback runs.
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
import brarilia.protocol_tszj.InterestUserApi;

/** Follows a user, or stops following. */
public class InterestUserModel extends BaseModel {

    public InterestUserModel(Context context) {
        super(context);
    }

    /**
     * Replaced on each call, and the subscriber reads both its response and its httpApiResponse.
     */
    private InterestUserApi mApi;
    /** true when the signed-in user now follows the user, false when the follow was taken back. */
    public boolean mIsSuccess;

    public void interestUser(final HttpApiResponse module, int userId) {
        mApi = new InterestUserApi();
        mApi.request.user_id = userId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, only the trace is printed and the empty map above is sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        InterestUserApi.InterestUserService service = retrofit.create(InterestUserApi.InterestUserService.class);
        Observable<JSONObject> observable = service.interestUser(requestMap);

        // Called with the same key as saveSubscription at the end, before the new subscriber is
        // made.
        subscriberCenter.unSubscribe(InterestUserApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // The flag is copied before the callback, so the callback can read it
                            // from the model. It keeps its old value when the code is non-zero or
                            // parsing fails.
                            mIsSuccess = mApi.response.mIsSuccess;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // Only a toast for a non-zero code; the callback is not made.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A parse failure is printed, and mIsSuccess and the callback are both
                    // skipped.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(InterestUserApi.apiURI, normalSubscriber);
    }
}
