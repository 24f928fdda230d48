/*
 * Searches users by keyword, one page per call, and gathers the pages fetched so far in mUsers.
 * getSearchUser fills a fresh request with the word, page and per_page and sends it as a query
 * map. onNext decodes the reply into the same Api object, replaces or extends mUsers, sets
 * isFinish, and then hands the Api object to the caller's HttpApiResponse. The subscriber is saved
 * under the API's URI once any earlier one has gone to unSubscribe.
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
import brarilia.protocol_tszj.SearchUserApi;

/** Users found by a word: page 1 replaces the list, later pages append. */
public class SearchUserModel extends BaseModel {

    public SearchUserModel(Context context) {
        super(context);
    }

    private SearchUserApi mApi;
    /**
     * After a page 1 reply this is the reply's own decoded list, and later pages add to it.
     */
    public ArrayList<INTEREST_USER_INFO> mUsers = new ArrayList<>();

    /**
     * Results for a new word must begin with page 1; any other page appends to the current list.
     */
    public void getSearchUser(final HttpApiResponse module, String word, final int page, int per_page) {
        mApi = new SearchUserApi();
        mApi.request.keyword = word;
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // On a JSONException the error is printed and the empty map is sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SearchUserApi.SearchUserService service = retrofit.create(SearchUserApi.SearchUserService.class);
        Observable<JSONObject> observable = service.search(requestMap);

        subscriberCenter.unSubscribe(SearchUserApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Example: page 1 with 10 users, then page 2 with 10, gives 20
                            // entries.
                            if (page == 1) {
                                mUsers = mApi.response.users;
                            } else {
                                mUsers.addAll(mApi.response.users);
                            }
                            // isFinish is true only when the reply's more is 0.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // Error replies leave mUsers, isFinish and the callback as they were and
                        // show a toast.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(SearchUserApi.apiURI, normalSubscriber);
    }
}
