/*
 * Fetches pages of the users that one user follows, and gathers the pages fetched so far in
 * me_interest_users. getUserInterestList fills a fresh request with the user id, page and per_page
 * and sends it as a query map. onNext decodes the reply into the same Api object, updates the list
 * and isFinish, and then calls the caller's HttpApiResponse. The subscriber is saved under the
 * API's URI after any earlier one under that key goes to unSubscribe.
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
import brarilia.protocol_tszj.UserInterestUserListApi;

/** The users a user follows: page 1 replaces the list, later pages append. */
public class UserInterestUserListModel extends BaseModel {

    public UserInterestUserListModel(Context context) {
        super(context);
    }

    private UserInterestUserListApi mApi;
    /**
     * After a page 1 reply this points at the reply's decoded list, which later pages extend.
     */
    public ArrayList<INTEREST_USER_INFO> me_interest_users = new ArrayList<>();

    /**
     * Switching to another userId needs page 1, since only page 1 clears the users already
     * gathered; page is final because onNext reads it.
     */
    public void getUserInterestList(final HttpApiResponse module, int userId, final int page, int per_page) {
        mApi = new UserInterestUserListApi();
        mApi.request.user_id = userId;
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException is printed and the request is sent with the empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        UserInterestUserListApi.UserInterestUserListService service = retrofit.create(UserInterestUserListApi.UserInterestUserListService.class);
        Observable<JSONObject> observable = service.getUserInterestList(requestMap);

        // Comes before saveSubscription below, which stores the new subscriber under this key.
        subscriberCenter.unSubscribe(UserInterestUserListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Example: page 1 with 20 users, then page 2 with 3, gives 23.
                            if (page == 1) {
                                me_interest_users = mApi.response.me_interest_users;
                            } else {
                                me_interest_users.addAll(mApi.response.me_interest_users);
                            }
                            // A more of 0 marks the last page and sets isFinish; any other value
                            // clears it.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // Error replies show the description and change neither the list, isFinish
                        // nor the callback state.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(UserInterestUserListApi.apiURI, normalSubscriber);
    }
}
