/*
 * Loads the details of one offline event by id and keeps them in offline. recommendOffLine puts
 * the id into a fresh RecommendOffLineDetailsApi and sends it as a map through the inherited
 * retrofit. It subscribes a NormalSubscriber saved under RecommendOffLineDetailsApi.apiURI. On a
 * good reply the decrypted body is parsed and offline is set from the response before the callback
 * runs.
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
import brarilia.protocol_tszj.OFFLINE_EXPERIENCE_DETAIL;
import brarilia.protocol_tszj.RecommendOffLineDetailsApi;

/** One offline event. */
public class RecommendOffLineDetailModel extends BaseModel {

    public RecommendOffLineDetailModel(Context context) {
        super(context);
    }

    /**
     * Replaced on each call, and the subscriber parses into its response and calls its
     * httpApiResponse.
     */
    private RecommendOffLineDetailsApi mApi;
    /**
     * Null until the first good reply. After that it holds the details from the last good reply,
     * even if a later call fails.
     */
    public OFFLINE_EXPERIENCE_DETAIL offline;

    public void recommendOffLine(final HttpApiResponse module, int id) {
        mApi = new RecommendOffLineDetailsApi();
        mApi.request.id = id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the trace is printed and the empty map above is what gets sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendOffLineDetailsApi.RecommendOffLineDetailsService service = retrofit.create(RecommendOffLineDetailsApi.RecommendOffLineDetailsService.class);
        Observable<JSONObject> observable = service.getOffline(requestMap);

        // Same key as saveSubscription at the end, used before the new subscriber exists.
        subscriberCenter.unSubscribe(RecommendOffLineDetailsApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Assigned before the callback, so the callback can read the new
                            // details from the model.
                            offline = mApi.response.offline;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code only shows the error text; offline keeps its old value
                        // and no callback is made.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A parse failure is printed, and both the assignment and the callback are
                    // skipped.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendOffLineDetailsApi.apiURI, normalSubscriber);
    }
}
