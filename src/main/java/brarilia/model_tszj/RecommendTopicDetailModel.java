/*
 * Fetches one topic's detail by id and keeps the last one decoded in topic_detail. getTopicDetail
 * builds the request, converts it to a query map, starts the service call and saves the subscriber
 * under the API's URI, after first handing any subscriber saved earlier under that key to
 * unSubscribe. onNext decodes the reply, stores the detail, and then calls the caller's
 * HttpApiResponse with the Api object.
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
import brarilia.protocol_tszj.TOPIC_INFO_DETAIL;
import brarilia.protocol_tszj.RecommendTopicDetailApi;

/** A topic with the users who wrote in it. */
public class RecommendTopicDetailModel extends BaseModel {

    public RecommendTopicDetailModel(Context context) {
        super(context);
    }

    private RecommendTopicDetailApi mApi;
    /**
     * Null until the first successful reply; a later failed call leaves the previous topic in
     * place.
     */
    public TOPIC_INFO_DETAIL topic_detail;

    public void getTopicDetail(final HttpApiResponse module, int topic_id) {
        mApi = new RecommendTopicDetailApi();
        mApi.request.topic_id = topic_id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException here is only printed, and the request is then sent with the empty
            // map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendTopicDetailApi.RecommendTopicDetailService service = retrofit.create(RecommendTopicDetailApi.RecommendTopicDetailService.class);
        Observable<JSONObject> observable = service.getTopicDetail(requestMap);

        subscriberCenter.unSubscribe(RecommendTopicDetailApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Stored before the callback runs, so the caller can read topic_detail
                            // from the model as soon as it is told.
                            topic_detail = mApi.response.topic_detail;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // An error reply only shows the server's description. topic_detail keeps
                        // its old value and the callback is not made.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A decoding failure is printed and skips both the assignment and the
                    // callback.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendTopicDetailApi.apiURI, normalSubscriber);
    }
}
