/*
 * Fetches pages of one topic's articles and keeps every page fetched so far in the public articles
 * list. getArticles fills a new request, turns its JSON into a query map, starts the service call
 * and saves the subscriber under the API's URI. onNext decodes the reply into that same Api
 * object, updates articles and isFinish, and then passes the Api object to the caller's
 * HttpApiResponse.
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
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.RecommendTopicArticlesNewApi;

/** A topic's articles, newest first. Page 1 replaces the list, later pages append. */
public class RecommendTopicArticlesNewModel extends BaseModel {

    public RecommendTopicArticlesNewModel(Context context) {
        super(context);
    }

    private RecommendTopicArticlesNewApi mApi;
    /**
     * After a page 1 reply, this field points at the list decoded from that reply, so later pages
     * add to that same list.
     */
    public ArrayList<INTEREST_ARTICLE> articles = new ArrayList<>();

    /**
     * page is final because onNext reads it to choose between replacing and appending; per_page
     * and topic_id are only copied into the request.
     */
    public void getArticles(final HttpApiResponse module, final int page, int per_page, int topic_id) {
        mApi = new RecommendTopicArticlesNewApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.request.topic_id = topic_id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If the request JSON cannot be turned into a map, the exception is only printed and
            // the call goes ahead with the empty map made above.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendTopicArticlesNewApi.RecommendTopicArticlesNewService service = retrofit.create(RecommendTopicArticlesNewApi.RecommendTopicArticlesNewService.class);
        Observable<JSONObject> observable = service.getArticles(requestMap);

        // Runs before the new subscriber is saved under the same key, so the subscriber handed to
        // unSubscribe is the one an earlier call saved.
        subscriberCenter.unSubscribe(RecommendTopicArticlesNewApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Example: page 1 with 10 articles, then page 2 with 10, gives 20;
                            // asking for page 1 again starts over at that page's count.
                            if (page == 1) {
                                articles = mApi.response.articles;
                            } else {
                                articles.addAll(mApi.response.articles);
                            }
                            // A reply with more equal to 0 sets isFinish; any other value clears
                            // it. Both fields are set before the callback, so the caller sees the
                            // new state.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On a non-zero error code only a toast is shown, and the list, isFinish
                        // and the callback are left as they were. A null reply does nothing at
                        // all.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendTopicArticlesNewApi.apiURI, normalSubscriber);
    }
}
