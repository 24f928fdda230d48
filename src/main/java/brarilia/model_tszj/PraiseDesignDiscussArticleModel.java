/*
 * Sends one praise request for a comment, given its discuss id and article id, and reports back
 * through the given HttpApiResponse. praiseDiscussArticle fills a fresh
 * PraiseDesignDiscussArticleApi, turns its request into a map and builds the call with the
 * inherited retrofit. It subscribes a NormalSubscriber and saves it under
 * PraiseDesignDiscussArticleApi.apiURI. The reply body is not parsed; only its error code decides
 * what happens.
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
import brarilia.protocol_tszj.PraiseDesignDiscussArticleApi;

/** Praises a comment on a designer's article, or takes the praise back. */
public class PraiseDesignDiscussArticleModel extends BaseModel {

    public PraiseDesignDiscussArticleModel(Context context) {
        super(context);
    }

    /**
     * Replaced on each call, and the subscriber uses its httpApiResponse when the reply arrives.
     */
    private PraiseDesignDiscussArticleApi mApi;

    public void praiseDiscussArticle(final HttpApiResponse module, int discussId, int articleId) {
        mApi = new PraiseDesignDiscussArticleApi();
        // Both ids go into the request, so the server gets discuss_id and article_id side by side.
        mApi.request.discuss_id = discussId;
        mApi.request.article_id = articleId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the trace is printed and the empty map created above is what gets
            // sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        PraiseDesignDiscussArticleApi.PraiseDesignDiscussArticleService service = retrofit.create(PraiseDesignDiscussArticleApi.PraiseDesignDiscussArticleService.class);
        Observable<JSONObject> observable = service.praiseDiscussArticle(requestMap);

        // Same key as saveSubscription below, and it runs before the new subscriber exists.
        subscriberCenter.unSubscribe(PraiseDesignDiscussArticleApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                // The callback runs for code 0 with a non-null body; any other code only shows the
                // error text.
                if (getErrorCode() == 0) {
                    if (o != null) {
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(PraiseDesignDiscussArticleApi.apiURI, normalSubscriber);
    }
}
