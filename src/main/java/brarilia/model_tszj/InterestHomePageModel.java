/*
 * Loads one page of the attention feed into three public fields, which the caller reads once its
 * callback runs. getInterestHomePage puts page and per_page into a fresh InterestHomePageApi and
 * sends them as a map. On a good reply, it parses the decrypted body into the response and copies
 * parts of it into the fields. Page 1 sets all three fields. Any other page only appends articles
 * and leaves the friend article and the dync info as they were. isFinish then records whether the
 * server reports more pages.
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
import brarilia.protocol_tszj.FRIEND_INTEREST_ARTICLE;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.INTEREST_DYNC_INFO;
import brarilia.protocol_tszj.InterestHomePageApi;

/** The attention feed: page 1 replaces all three parts, later pages append articles. */
public class InterestHomePageModel extends BaseModel {

    public InterestHomePageModel(Context context) {
        super(context);
    }

    private InterestHomePageApi mApi;
    /**
     * Null until the first good page-1 reply, because only that branch assigns it.
     */
    public FRIEND_INTEREST_ARTICLE mFriendInterestArticle;
    /**
     * After page 1, this is the very list object from that reply, and later pages add to it.
     * Before any reply it is an empty list, so appending still works.
     */
    public ArrayList<INTEREST_ARTICLE> mInterestArticle = new ArrayList<>();
    public ArrayList<INTEREST_DYNC_INFO> mInterestDyncInfo = new ArrayList<>();

    public void getInterestHomePage(final HttpApiResponse module, final int page, int per_page) {
        mApi = new InterestHomePageApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // On a JSONException the trace is printed and the empty map from the line above is
            // sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        InterestHomePageApi.InterestHomePageService service = retrofit.create(InterestHomePageApi.InterestHomePageService.class);
        Observable<JSONObject> observable = service.getInterestHomePage(requestMap);

        // Called with the same apiURI key as saveSubscription at the end, before the new
        // subscriber exists.
        subscriberCenter.unSubscribe(InterestHomePageApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // page is final so the anonymous subscriber can read it. For example,
                            // page 1 replaces all three fields, while page 2 only adds its
                            // articles to mInterestArticle.
                            if (page == 1) {
                                mFriendInterestArticle = mApi.response.friend_interest_article;
                                mInterestArticle = mApi.response.interest_article;
                                mInterestDyncInfo = mApi.response.interest_dync_info;
                            } else {
                                mInterestArticle.addAll(mApi.response.interest_article);
                            }
                            // paged.more of 0 sets isFinish to true, and any other value, such as
                            // 1, sets it to false.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code shows the error text and makes no callback, and the
                        // fields keep their old contents.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A parse failure prints the trace only: no field after the failure point
                    // changes and no callback is made.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(InterestHomePageApi.apiURI, normalSubscriber);
    }
}
