/*
 * Fetches an article's detail by article id into article_detail. The request object is flattened
 * into a map and sent through the shared Retrofit service. The subscriber checks the error code,
 * decrypts and parses the reply into the api's response, copies article_detail out, and only then
 * calls the caller's HttpApiResponse. A non-zero error code shows the error text instead.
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
import brarilia.protocol_tszj.ChildrenHomeArticleDetailApi;
import brarilia.protocol_tszj.DESIGN_ARTICLE_DETIAL;

public class ChildrenHomeArticleDetailModel extends BaseModel {

    public ChildrenHomeArticleDetailModel(Context context) {
        super(context);
    }

    private ChildrenHomeArticleDetailApi mApi;
    /**
     * Holds the detail from the latest successful reply; error replies and parse failures leave it
     * unchanged.
     */
    public DESIGN_ARTICLE_DETIAL article_detail;

    public void getArticleDetail(final HttpApiResponse module, int articleId) {
        mApi = new ChildrenHomeArticleDetailApi();
        mApi.request.article_id = articleId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        // If toJson throws, the map stays empty and the request is sent without article_id.
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ChildrenHomeArticleDetailApi.ChildrenHomeArticleDetailService service = retrofit.create(ChildrenHomeArticleDetailApi.ChildrenHomeArticleDetailService.class);
        Observable<JSONObject> observable = service.getArticleDetail(requestMap);

        // Uses the same api URI key as saveSubscription at the end, so calling again replaces the
        // stored entry for this endpoint.
        subscriberCenter.unSubscribe(ChildrenHomeArticleDetailApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            article_detail = mApi.response.article_detail;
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
        subscriberCenter.saveSubscription(ChildrenHomeArticleDetailApi.apiURI, normalSubscriber);
    }
}
