/*
 * discussArticleList fills a DiscussArticleListApi with article id, page and page size, flattens
 * it to a map, calls the service and subscribes. On a zero error code, the decrypted reply fills
 * the api's response, its discusses replace or extend mDiscuss according to the page, isFinish
 * follows the paging block, and the caller's HttpApiResponse gets the api object. Other codes show
 * the error text. Both the api and the list are public fields, so callers can read either after
 * the callback.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.DiscussArticleListApi;
import brarilia.protocol_tszj.TSZJ_ARTICLE_1_DISCUSS;

/** An article's comments, newest first: page 1 replaces the list, later pages append. */
public class DiscussArticleListModel extends BaseModel {

    public DiscussArticleListModel(Context context) {
        super(context);
    }

    /**
     * Public so callers can reach the request and the parsed response; a new instance is made on
     * every call.
     */
    public DiscussArticleListApi mDiscussArticleListApi;
    public ArrayList<TSZJ_ARTICLE_1_DISCUSS> mDiscuss = new ArrayList<>();

    /**
     * page is final because the subscriber uses it later to choose between replacing and
     * appending.
     */
    public void discussArticleList(final HttpApiResponse module, int articleId, final int page, int per_page) {
        mDiscussArticleListApi = new DiscussArticleListApi();
        mDiscussArticleListApi.request.article_id = articleId;
        mDiscussArticleListApi.request.page = page;
        mDiscussArticleListApi.request.per_page = per_page;
        mDiscussArticleListApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If serialisation throws, the map stays empty and the request carries no parameters.
            requestMap = Utils.transformJsonToMap(mDiscussArticleListApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        DiscussArticleListApi.DiscussArticleListService service = retrofit.create(DiscussArticleListApi.DiscussArticleListService.class);
        Observable<JSONObject> observable = service.discussArticleList(requestMap);

        subscriberCenter.unSubscribe(DiscussArticleListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mDiscussArticleListApi.response.fromJson(decryptData(o));
                            if (page == 1) {
                                mDiscuss = mDiscussArticleListApi.response.discusses;
                            } else {
                                mDiscuss.addAll(mDiscussArticleListApi.response.discusses);
                            }
                            // more == 0 marks the end of the list; any other value leaves isFinish
                            // false so another page can be requested.
                            isFinish = mDiscussArticleListApi.response.paged.more == 0;
                            mDiscussArticleListApi.httpApiResponse.OnHttpResponse(mDiscussArticleListApi);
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
        subscriberCenter.saveSubscription(DiscussArticleListApi.apiURI, normalSubscriber);
    }
}
