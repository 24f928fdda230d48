/*
 * commentArticle sends the article id and the comment text as a flattened request map and
 * subscribes to the reply. On a zero error code and a non-null reply it sets mIsSuccess and calls
 * the caller's HttpApiResponse with the api object; other codes show the server's error text as a
 * toast. No response data is read, so nothing is decrypted or stored besides the flag.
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
import brarilia.protocol_tszj.CommentDiscuss1DesignApi;

/** Comments on a designer's article. */
public class CommentDiscuss1DesignModel extends BaseModel {

    public CommentDiscuss1DesignModel(Context context) {
        super(context);
    }

    private CommentDiscuss1DesignApi mApi;
    /**
     * Only ever set to true in this class, so a caller reusing the instance cannot tell a later
     * failure from this flag.
     */
    public boolean mIsSuccess;

    public void commentArticle(final HttpApiResponse module, int articleId, String content) {
        mApi = new CommentDiscuss1DesignApi();
        mApi.request.article_id = articleId;
        mApi.request.content = content;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        CommentDiscuss1DesignApi.CommentDiscuss1DesignService service = retrofit.create(CommentDiscuss1DesignApi.CommentDiscuss1DesignService.class);
        Observable<JSONObject> observable = service.commentArticle(requestMap);

        // Uses the same key as the saveSubscription call at the end, so a second comment replaces
        // the stored subscription for this endpoint.
        subscriberCenter.unSubscribe(CommentDiscuss1DesignApi.apiURI);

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
        subscriberCenter.saveSubscription(CommentDiscuss1DesignApi.apiURI, normalSubscriber);
    }
}
