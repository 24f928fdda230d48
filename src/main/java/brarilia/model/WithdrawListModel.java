/*
 * Loads the user's withdrawal records ten at a time and keeps them in one growing list. Both
 * public methods go through getPage. The first asks for page 1, which on success replaces
 * withdraws; the other computes the next page from how many records are held and appends. Each
 * successful response also sets more and the isFinish flag before the caller's HttpApiResponse is
 * told.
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

import brarilia.protocol.EcWithdrawListApi;
import brarilia.protocol.WITHDRAW;

public class WithdrawListModel extends BaseModel {

    /**
     * This is the page size sent to the server, and also the divisor that turns the record count
     * into the next page number.
     */
    private static final int PER_PAGE = 10;

    public WithdrawListModel(Context context) {
        super(context);
    }

    private EcWithdrawListApi mApi;
    public ArrayList<WITHDRAW> withdraws = new ArrayList<>();
    public int more;

    public void getWithdrawList(HttpApiResponse module) {
        getPage(module, 1);
    }

    public void getWithdrawListMore(HttpApiResponse module) {
        // Integer division: 20 records held gives 20/10+1 = 3, and 25 records also gives page 3.
        getPage(module, withdraws.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcWithdrawListApi();
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A failed conversion leaves the map empty, so the request goes out without the paging
            // fields.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcWithdrawListApi.EcWithdrawListService service = retrofit.create(EcWithdrawListApi.EcWithdrawListService.class);
        Observable<JSONObject> observable = service.getWithdrawList(requestMap);

        subscriberCenter.unSubscribe(EcWithdrawListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // page is captured from getPage's final parameter, so the callback
                            // knows which request it answers; page 1 takes the response's list
                            // object itself.
                            if (page == 1) {
                                withdraws = mApi.response.withdraws;
                            } else {
                                withdraws.addAll(mApi.response.withdraws);
                            }
                            more = mApi.response.paged.more;
                            // more == 0 marks the last page; any other value leaves isFinish false
                            // so another page can be requested.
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
        subscriberCenter.saveSubscription(EcWithdrawListApi.apiURI, normalSubscriber);
    }
}
