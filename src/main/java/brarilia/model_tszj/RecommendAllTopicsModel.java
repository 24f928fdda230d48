/*
 * Loads one page of recommended topics into mTOPIC_infos. recommendAllTopics fills a fresh
 * RecommendAllTopicsApi with page and per_page, sends them as a map, and parses the decrypted body
 * of a good reply. Page 1 replaces the list and later pages append the reply's topics. isFinish is
 * set from paged.more before the callback runs.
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
import brarilia.protocol_tszj.RecommendAllTopicsApi;

/** The recommended topics (the strip of the recommend tab). Page 1 replaces the list, later pages append. */
public class RecommendAllTopicsModel extends BaseModel {

    public RecommendAllTopicsModel(Context context) {
        super(context);
    }

    private RecommendAllTopicsApi mApi;
    /**
     * Empty at first, so appending works before any page-1 reply. After page 1, it holds the list
     * object from that reply.
     */
    public ArrayList<TOPIC_INFO> mTOPIC_infos = new ArrayList<>();

    public void recommendAllTopics(final HttpApiResponse module, final int page, int per_page) {
        mApi = new RecommendAllTopicsApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, only the trace is printed and the empty map above is sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendAllTopicsApi.RecommendAllTopicsService service = retrofit.create(RecommendAllTopicsApi.RecommendAllTopicsService.class);
        Observable<JSONObject> observable = service.getTopics(requestMap);

        // Same key as saveSubscription below, and it runs before the new subscriber is created.
        subscriberCenter.unSubscribe(RecommendAllTopicsApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // For example, page 1 with 8 topics leaves exactly 8, and page 2 with
                            // 8 more makes 16.
                            if (page == 1) {
                                mTOPIC_infos = mApi.response.topics;
                            } else {
                                mTOPIC_infos.addAll(mApi.response.topics);
                            }
                            // isFinish becomes true only when paged.more is 0.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // For a non-zero code the error text is shown and the callback is skipped,
                        // and the list keeps its contents.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A JSONException is printed and nothing else happens: no list change and no
                    // callback.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendAllTopicsApi.apiURI, normalSubscriber);
    }
}
