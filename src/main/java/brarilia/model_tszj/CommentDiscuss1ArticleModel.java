/*
 * Posts a comment on an article and reports only whether it went through. commentArticle puts the
 * article id and text into the request, sends the flattened map and subscribes. A zero error code
 * with a non-null reply sets mIsSuccess and calls the caller's HttpApiResponse; any other code
 * shows the error text. The reply body itself is never parsed, so onNext needs no decryption or
 * JSONException handling.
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
import brarilia.protocol_tszj.CommentDiscuss1ArticleApi;

public class CommentDiscuss1ArticleModel extends BaseModel {

    public CommentDiscuss1ArticleModel(Context context) {
        super(context);
    }

    private CommentDiscuss1ArticleApi mApi;
    /**
     * Set only on success and never cleared here, so once true it stays true for later calls on
     * this instance.
     */
    public boolean mIsSuccess;

    public void commentArticle(final HttpApiResponse module, int articleId, String content) {
        mApi = new CommentDiscuss1ArticleApi();
        mApi.request.article_id = articleId;
        mApi.request.content = content;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // On a conversion failure the map stays empty and the comment is sent without
            // article_id or content.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        CommentDiscuss1ArticleApi.CommentDiscuss1ArticleService service = retrofit.create(CommentDiscuss1ArticleApi.CommentDiscuss1ArticleService.class);
        Observable<JSONObject> observable = service.commentArticle(requestMap);

        subscriberCenter.unSubscribe(CommentDiscuss1ArticleApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                if (getErrorCode() == 0) {
                    if (o != null) {
                        mIsSuccess = true;
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(CommentDiscuss1ArticleApi.apiURI, normalSubscriber);
    }
}
