/*
 * Loads one page of the users who follow a given user id and keeps them in interest_me_users.
 * getInterestUserList puts user_id, page and per_page into a fresh InterestUserListApi and sends
 * them as a map. A good reply is decrypted and parsed. Page 1 then replaces the list and any other
 * page appends to it. isFinish is set from paged.more before the callback runs.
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
import brarilia.protocol_tszj.INTEREST_USER_INFO;
import brarilia.protocol_tszj.InterestUserListApi;

/** A user's fans: page 1 replaces the list, later pages append. */
public class InterestUserListModel extends BaseModel {

    public InterestUserListModel(Context context) {
        super(context);
    }

    private InterestUserListApi mApi;
    /**
     * Starts empty, so a first call with a page other than 1 still has a list to append to. After
     * page 1 it is the list object from that reply.
     */
    public ArrayList<INTEREST_USER_INFO> interest_me_users = new ArrayList<>();

    public void getInterestUserList(final HttpApiResponse module, int userId, final int page, int per_page) {
        mApi = new InterestUserListApi();
        mApi.request.user_id = userId;
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the trace is printed and the empty map above is sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        InterestUserListApi.InterestUserListService service = retrofit.create(InterestUserListApi.InterestUserListService.class);
        Observable<JSONObject> observable = service.getInterestUserList(requestMap);

        // This is the same key as saveSubscription below, used before the new subscriber exists.
        subscriberCenter.unSubscribe(InterestUserListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // For example, page 1 with 20 users leaves exactly those 20, and page
                            // 2 with 20 more makes 40.
                            if (page == 1) {
                                interest_me_users = mApi.response.interest_me_users;
                            } else {
                                interest_me_users.addAll(mApi.response.interest_me_users);
                            }
                            // more equal to 0 makes isFinish true; any other value makes it false.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code gives a toast and no callback, and the list is left
                        // unchanged.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A JSONException from fromJson is only printed, and the callback is skipped.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(InterestUserListApi.apiURI, normalSubscriber);
    }
}
