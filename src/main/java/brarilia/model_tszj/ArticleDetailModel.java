/*
 * Fetches one article by id and keeps it in mArticle. getArticleDetail fills an ArticleDetailApi
 * request, turns it into a parameter map, calls the service and subscribes. On a zero error code
 * and a non-null reply, the decrypted data fills the api's response, mArticle is copied from it,
 * and the caller's HttpApiResponse is notified with the api object. Otherwise the error text is
 * shown as a toast.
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
import brarilia.protocol_tszj.ArticleDetailApi;
import brarilia.protocol_tszj.INTEREST_ARTICLE;

public class ArticleDetailModel extends BaseModel {

    public ArticleDetailModel(Context context) {
        super(context);
    }

    private ArticleDetailApi mApi;
    /**
     * Set only on success and before the callback fires; a failed call leaves the previous article
     * in place.
     */
    public INTEREST_ARTICLE mArticle;

    public void getArticleDetail(final HttpApiResponse module, int id) {
        mApi = new ArticleDetailApi();
        mApi.request.id = id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ArticleDetailApi.ArticleDetailService service = retrofit.create(ArticleDetailApi.ArticleDetailService.class);
        Observable<JSONObject> observable = service.getArticleDetail(requestMap);

        subscriberCenter.unSubscribe(ArticleDetailApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            // A JSONException from decryption or parsing is caught below, so
                            // neither mArticle nor the callback is touched in that case.
                            mApi.response.fromJson(decryptData(o));
                            mArticle = mApi.response.article;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(ArticleDetailApi.apiURI, normalSubscriber);
    }
}
