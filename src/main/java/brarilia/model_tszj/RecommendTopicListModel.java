/*
 * Fetches pages of the topic list and keeps every page fetched so far in the public topics list.
 * getTopics copies page and per_page into a fresh request and sends it as a query map. onNext
 * decodes the reply into the same Api object, replaces or extends topics, records whether more
 * pages exist, and then hands the Api object to the caller's HttpApiResponse. The subscription is
 * saved under the API's URI once any earlier one under that key has gone to unSubscribe.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.TOPIC_INFO;
import brarilia.protocol_tszj.RecommendTopicListApi;

/** All topics. Page 1 replaces the list, later pages append. */
public class RecommendTopicListModel extends BaseModel {

    public RecommendTopicListModel(Context context) {
        super(context);
    }

    private RecommendTopicListApi mApi;
    /**
     * Refers to page 1's decoded list once that page has arrived, so appending later pages grows
     * that same list.
     */
    public ArrayList<TOPIC_INFO> topics = new ArrayList<>();

    public void getTopics(final HttpApiResponse module, final int page, int per_page) {
        mApi = new RecommendTopicListApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException is printed and the request goes out with the empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendTopicListApi.RecommendTopicListService service = retrofit.create(RecommendTopicListApi.RecommendTopicListService.class);
        Observable<JSONObject> observable = service.getTopics(requestMap);

        // Must come before saveSubscription below, which stores the new subscriber under the same
        // key.
        subscriberCenter.unSubscribe(RecommendTopicListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Example: page 1 brings 20 topics and page 2 brings 5, giving 25; if
                            // page 2 reports more as 0, isFinish becomes true.
                            if (page == 1) {
                                topics = mApi.response.topics;
                            } else {
                                topics.addAll(mApi.response.topics);
                            }
                            isFinish = mApi.response.paged.more == 0;
                            // The callback runs only after topics and isFinish are updated.
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On an error code the list and isFinish stay unchanged and the callback
                        // is not made; a null reply is ignored entirely.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendTopicListApi.apiURI, normalSubscriber);
    }
}
