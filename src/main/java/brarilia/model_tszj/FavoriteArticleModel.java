/*
 * Sends one favourite request for an article id and reports back through the given
 * HttpApiResponse. favoriteArticle fills a fresh FavoriteArticleApi, turns its request into a map
 * and builds the call with the inherited retrofit. It then subscribes a NormalSubscriber and saves
 * it under FavoriteArticleApi.apiURI. The reply body is never parsed; the callback only says the
 * call succeeded.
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
import brarilia.protocol_tszj.FavoriteArticleApi;

/** Favourites the article, or takes a favourite back. */
public class FavoriteArticleModel extends BaseModel {

    public FavoriteArticleModel(Context context) {
        super(context);
    }

    /**
     * Replaced on every call, and the subscriber reads its httpApiResponse when the reply comes
     * in.
     */
    private FavoriteArticleApi mApi;

    public void favoriteArticle(final HttpApiResponse module, int articleId) {
        mApi = new FavoriteArticleApi();
        mApi.request.article_id = articleId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the trace is printed and the service gets the empty map made
            // above.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        FavoriteArticleApi.FavoriteArticleService service = retrofit.create(FavoriteArticleApi.FavoriteArticleService.class);
        Observable<JSONObject> observable = service.favoriteArticle(requestMap);

        // This uses the same apiURI key as saveSubscription at the end, and it runs before the new
        // subscriber exists.
        subscriberCenter.unSubscribe(FavoriteArticleApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                // With code 0 and a non-null body, the callback runs. With code 0 and a null body,
                // nothing happens. Any other code shows the error text as a toast and skips the
                // callback.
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
        subscriberCenter.saveSubscription(FavoriteArticleApi.apiURI, normalSubscriber);
    }
}
