/*
 * Loads the user's recommendation bonus records ten at a time into bonuses. getRecommendBonusList
 * asks for page 1 and replaces the list, and getRecommendBonusListMore derives the next page from
 * the count held and appends. Each successful response updates more and isFinish, then calls the
 * caller's HttpApiResponse with the api object.
 */
package brarilia.model;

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

import brarilia.protocol.EcRecommendBonusListApi;
import brarilia.protocol.RECOMMEND_BONUS;

public class RecommendBonusListModel extends BaseModel {

    /**
     * Sent as per_page and used to derive the next page, so both uses must match.
     */
    private static final int PER_PAGE = 10;

    public RecommendBonusListModel(Context context) {
        super(context);
    }

    private EcRecommendBonusListApi mApi;
    public ArrayList<RECOMMEND_BONUS> bonuses = new ArrayList<>();
    /**
     * Copied from paged.more. A value of 0 marks the last page and sets isFinish.
     */
    public int more;

    public void getRecommendBonusList(HttpApiResponse module) {
        getPage(module, 1);
    }

    public void getRecommendBonusListMore(HttpApiResponse module) {
        // For example, with 20 bonuses held: 20 / 10 + 1 = page 3.
        getPage(module, bonuses.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcRecommendBonusListApi();
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request goes out without page or
            // per_page.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcRecommendBonusListApi.EcRecommendBonusListService service = retrofit.create(EcRecommendBonusListApi.EcRecommendBonusListService.class);
        Observable<JSONObject> observable = service.getBonusList(requestMap);

        // Replaces any subscription saved under this URI by an earlier page request, so only the
        // newest one is kept under that key.
        subscriberCenter.unSubscribe(EcRecommendBonusListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // On a nonzero error code only a toast is shown, and the list and paging state
                    // keep their old values.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Page 1 replaces the list with the response's own list, and later
                            // pages add to it.
                            if (page == 1) {
                                bonuses = mApi.response.bonuses;
                            } else {
                                bonuses.addAll(mApi.response.bonuses);
                            }
                            more = mApi.response.paged.more;
                            isFinish = more == 0;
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
        subscriberCenter.saveSubscription(EcRecommendBonusListApi.apiURI, normalSubscriber);
    }
}
