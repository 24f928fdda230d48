/*
 * discussArticleList sends an article id with the caller's page and page size, subscribes, and on
 * a zero error code decrypts and parses the reply into the api's response. It then merges the
 * discusses into mDiscuss by page number, sets isFinish from the paging block and calls the
 * caller's HttpApiResponse. A non-zero code toasts the error and changes nothing. The caller keeps
 * track of which page comes next.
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
import brarilia.protocol_tszj.Design_TSZJ_ARTICLE_1_DISCUSS;
import brarilia.protocol_tszj.DiscussDesignListApi;

/** A designer's article's comments, newest first: page 1 replaces the list, later pages append. */
public class DiscusDesignListModel extends BaseModel {

    public DiscusDesignListModel(Context context) {
        super(context);
    }

    private DiscussDesignListApi mApi;
    /**
     * After a page-1 reply, this field is the response's own list, replacing the empty list it
     * started as.
     */
    public ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> mDiscuss = new ArrayList<>();

    public void discussArticleList(final HttpApiResponse module, int articleId, final int page, int per_page) {
        mApi = new DiscussDesignListApi();
        mApi.request.article_id = articleId;
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A failure here leaves an empty map, so the server gets no article id or paging
            // fields.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        DiscussDesignListApi.DiscussDesignListService service = retrofit.create(DiscussDesignListApi.DiscussDesignListService.class);
        Observable<JSONObject> observable = service.discussArticleList(requestMap);

        // Shares its key with saveSubscription at the end, so a new page request replaces the
        // stored subscription for this endpoint.
        subscriberCenter.unSubscribe(DiscussDesignListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            if (page == 1) {
                                mDiscuss = mApi.response.discusses;
                            } else {
                                mDiscuss.addAll(mApi.response.discusses);
                            }
                            // For example, more = 0 on page 3 sets isFinish true, while a non-zero
                            // more leaves it false.
                            isFinish = mApi.response.paged.more == 0;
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
        subscriberCenter.saveSubscription(DiscussDesignListApi.apiURI, normalSubscriber);
    }
}
