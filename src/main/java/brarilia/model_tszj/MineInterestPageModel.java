/*
 * Loads a user's interest entries page by page and keeps them in mInterestDyncInfo.
 * getInterestHomePage copies userId, page and per_page into a MineInterestApi request, converts it
 * to a map and subscribes to the Retrofit call. The subscription is saved under the api key, after
 * any earlier one under that key is removed. When the error code is zero and a body arrives, the
 * reply is decrypted and parsed. Page 1 replaces the list, other pages append to it, and isFinish
 * follows the paging flag. The caller's HttpApiResponse is then invoked with the Api object.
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
import brarilia.protocol_tszj.MineInterestApi;
import brarilia.protocol_tszj.Mine_interest_info;

/**
 * Description:我的主页兴趣Model
 */

public class MineInterestPageModel extends BaseModel {

    /**
     * Replaced on every call; the callback reads this field, so it refers to the Api object built
     * by the most recent call.
     */
    private MineInterestApi mInterestHomePageApi;
    public ArrayList<Mine_interest_info> mInterestDyncInfo = new ArrayList<>();
    /**
     * Private, unlike the other list models, so callers see only isFinish and the list, not the
     * page number.
     */
    private int pageNum;

    public MineInterestPageModel(Context context) {
        super(context);
    }

    public void getInterestHomePage(final HttpApiResponse module, int userId, int page, int per_page) {
        mInterestHomePageApi = new MineInterestApi();
        mInterestHomePageApi.request.page = page;
        mInterestHomePageApi.request.user_id = userId;
        pageNum = page;
        mInterestHomePageApi.request.per_page = per_page;
        mInterestHomePageApi.httpApiResponse = module;

        // 拼接参数
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException here leaves the empty map, so the request is sent without page or
            // user parameters.
            requestMap = Utils.transformJsonToMap(mInterestHomePageApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MineInterestApi.InterestHomePageService service = retrofit.create(MineInterestApi.InterestHomePageService.class);
        Observable<JSONObject> observable = service.getInterestHomePage(requestMap);
        // Removes any earlier subscription stored under this key before the new subscriber is
        // created and saved.
        subscriberCenter.unSubscribe(MineInterestApi.apiURI);
        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mInterestHomePageApi.response.fromJson(data);
                            if (pageNum == 1) {
                                // clear() empties the old list object before the field is pointed
                                // at the response's list, so anything still holding the old
                                // reference sees it empty rather than showing stale entries.
                                mInterestDyncInfo.clear();
                                mInterestDyncInfo = mInterestHomePageApi.response.interest_dync_info;
                            } else {
                                // For example, 20 entries from page 1 plus 20 from page 2 leave 40
                                // in the list.
                                mInterestDyncInfo.addAll(mInterestHomePageApi.response.interest_dync_info);
                            }
                            // limit是否结束 0结束 1没有结束
                            if (mInterestHomePageApi.response.paged.more == 0) {
                                // The flag 0 marks the last page; no separate more field is kept
                                // here.
                                isFinish = true;
                            } else {
                                isFinish = false;
                            }
                            mInterestHomePageApi.httpApiResponse.OnHttpResponse(mInterestHomePageApi);
                        }

                    } else {

                        // On a server error the list and isFinish keep their previous values and
                        // the caller's callback is not invoked.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(MineInterestApi.apiURI, normalSubscriber);

    }
}
