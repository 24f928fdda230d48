/*
 * Sends one favourite request for a designer article id and reports back through the given
 * HttpApiResponse. favoriteDesign fills a fresh FavoriteDesignApi, turns its request into a map
 * and builds the call with the inherited retrofit. It then subscribes a NormalSubscriber and keeps
 * it under FavoriteDesignApi.apiURI. Nothing is read from the reply except its error code.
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
import brarilia.protocol_tszj.FavoriteDesignApi;

/** Favourites a designer's article, or takes a favourite back. */
public class FavoriteDesignModel extends BaseModel {

    public FavoriteDesignModel(Context context) {
        super(context);
    }

    /**
     * Replaced on each call, and the subscriber reads its httpApiResponse when the reply arrives.
     */
    private FavoriteDesignApi mApi;

    public void favoriteDesign(final HttpApiResponse module, int articleId) {
        mApi = new FavoriteDesignApi();
        mApi.request.article_id = articleId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, only the trace is printed, and the empty map above is what gets
            // sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        FavoriteDesignApi.FavoriteDesignService service = retrofit.create(FavoriteDesignApi.FavoriteDesignService.class);
        Observable<JSONObject> observable = service.favoriteDesign(requestMap);

        // This is keyed by the same apiURI that saveSubscription uses below, and it is called
        // before the new subscriber is created.
        subscriberCenter.unSubscribe(FavoriteDesignApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                // The callback runs only for code 0 with a non-null body. Any other code gives a
                // toast of the error text and no callback.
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
        subscriberCenter.saveSubscription(FavoriteDesignApi.apiURI, normalSubscriber);
    }
}
