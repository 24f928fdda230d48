/*
 * Sends a praise for a comment under an article and keeps the server's result code in mRet.
 * praiseDiscussArticle sets discuss_id and article_id on a PraiseDiscussArticleApi request,
 * converts it to a map and subscribes to the Retrofit call. Unlike the other praise models, it
 * makes no login check, so the request is sent whatever the session state. Any subscription saved
 * earlier under the same key is removed before the new one is stored. A zero error code with a
 * body leads to decrypting, parsing, copying the result and calling the caller's HttpApiResponse.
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
import brarilia.protocol_tszj.PraiseDiscussArticleApi;

/**
 * Description:赞评论额Model
 */

public class PraiseDiscussArticleModel extends BaseModel{

    public PraiseDiscussArticleModel(Context mContext) {
        super(mContext);
    }

    private PraiseDiscussArticleApi mPraiseDiscussArticleApi;
    /**
     * Reads 0 before any successful reply and keeps the last parsed result afterwards.
     */
    public int mRet  = 0;

    /**
     * Both ids are needed: the comment's id and the id of the article it belongs to.
     */
    public void praiseDiscussArticle(final HttpApiResponse module, int discussId, int articleId){

        mPraiseDiscussArticleApi = new PraiseDiscussArticleApi();
        mPraiseDiscussArticleApi.request.discuss_id = discussId;
        mPraiseDiscussArticleApi.request.article_id = articleId;
        mPraiseDiscussArticleApi.httpApiResponse = module;

        // 拼接参数
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If the conversion throws, the empty map is kept and neither id is sent.
            requestMap = Utils.transformJsonToMap(mPraiseDiscussArticleApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        PraiseDiscussArticleApi.PraiseDiscussArticleService service = retrofit.create(PraiseDiscussArticleApi.PraiseDiscussArticleService.class);
        Observable<JSONObject> observable = service.praiseDiscussArticle(requestMap);
        // Releases a subscription an earlier call saved under this key before the new subscriber
        // is stored.
        subscriberCenter.unSubscribe(PraiseDiscussArticleApi.apiURI);
        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mPraiseDiscussArticleApi.response.fromJson(data);
                            // Copied before the callback so OnHttpResponse can read mRet from this
                            // model.
                            mRet = mPraiseDiscussArticleApi.response.result;
                            mPraiseDiscussArticleApi.httpApiResponse.OnHttpResponse(mPraiseDiscussArticleApi);
                        }
                    } else {
                        // On a server error mRet is left unchanged and the caller's callback is
                        // not invoked.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(PraiseDiscussArticleApi.apiURI, normalSubscriber);
    }
}
