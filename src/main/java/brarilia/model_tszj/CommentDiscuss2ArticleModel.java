/*
 * commentArticle takes the reply text and the id of the comment being answered, puts them in the
 * request, flattens it to a map and sends it through the service's replyDiscuss call. The
 * subscriber sets mIsSuccess and notifies the caller's HttpApiResponse only when the error code is
 * zero and the reply is non-null; otherwise it toasts the error description. Only the comment id
 * identifies the target; no article id is sent.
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
import brarilia.protocol_tszj.CommentDiscuss2ArticleApi;

/** Replies to a comment. */
public class CommentDiscuss2ArticleModel extends BaseModel {

    public CommentDiscuss2ArticleModel(Context context) {
        super(context);
    }

    private CommentDiscuss2ArticleApi mApi;
    /**
     * Stays true once set; this class never resets it.
     */
    public boolean mIsSuccess;

    /**
     * discussId picks the comment being answered; note that content comes before it in the
     * parameter list.
     */
    public void commentArticle(final HttpApiResponse module, String content, int discussId) {
        mApi = new CommentDiscuss2ArticleApi();
        mApi.request.discuss_id = discussId;
        mApi.request.content = content;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson fails, the map is empty and the reply is sent with neither field.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        CommentDiscuss2ArticleApi.CommentDiscuss2ArticleService service = retrofit.create(CommentDiscuss2ArticleApi.CommentDiscuss2ArticleService.class);
        Observable<JSONObject> observable = service.replyDiscuss(requestMap);

        subscriberCenter.unSubscribe(CommentDiscuss2ArticleApi.apiURI);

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
        subscriberCenter.saveSubscription(CommentDiscuss2ArticleApi.apiURI, normalSubscriber);
    }
}
