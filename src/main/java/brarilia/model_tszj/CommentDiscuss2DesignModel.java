/*
 * commentArticle sends three fields as a flattened map through replyDiscuss: the comment being
 * answered, its article and the reply text. On a zero error code and a non-null reply it sets
 * mIsSuccess and hands the api object to the caller's HttpApiResponse; other codes produce a toast
 * with the error description. The reply body is not parsed, so no decryption happens here.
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
import brarilia.protocol_tszj.CommentDiscuss2DesignApi;

/** Replies to a comment on a designer's article. */
public class CommentDiscuss2DesignModel extends BaseModel {

    public CommentDiscuss2DesignModel(Context context) {
        super(context);
    }

    private CommentDiscuss2DesignApi mApi;
    /**
     * Never reset in this class, so after one success it reads true for the rest of the instance's
     * life.
     */
    public boolean mIsSuccess;

    /**
     * Parameters run content, discussId, articleId; swapping the two ints compiles fine but
     * targets the wrong comment.
     */
    public void commentArticle(final HttpApiResponse module, String content, int discussId, int articleId) {
        mApi = new CommentDiscuss2DesignApi();
        mApi.request.discuss_id = discussId;
        mApi.request.article_id = articleId;
        mApi.request.content = content;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        CommentDiscuss2DesignApi.CommentDiscuss2DesignService service = retrofit.create(CommentDiscuss2DesignApi.CommentDiscuss2DesignService.class);
        Observable<JSONObject> observable = service.replyDiscuss(requestMap);

        subscriberCenter.unSubscribe(CommentDiscuss2DesignApi.apiURI);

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
        subscriberCenter.saveSubscription(CommentDiscuss2DesignApi.apiURI, normalSubscriber);
    }
}
