/*
 * Loads orders page by page, ten per page, into one growing list. getOrderList asks for page 1,
 * and getOrderListMore works out the next page from the size of that list. Both go through
 * getPage, which sends page and per_page and subscribes under the API URI. On a zero error code
 * the reply either replaces or extends orders. more and isFinish are then set from the paging
 * data, and the callback runs last.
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

import brarilia.protocol.EcOrderListApi;
import brarilia.protocol.ORDER;

public class OrderListModel extends BaseModel {

    private static final int PER_PAGE = 10;

    public OrderListModel(Context context) {
        super(context);
    }

    private EcOrderListApi mApi;
    /**
     * Page 1 replaces this list with the response's list, and later pages append to it.
     */
    public ArrayList<ORDER> orders = new ArrayList<>();
    public int more;

    public void getOrderList(HttpApiResponse module) {
        getPage(module, 1);
    }

    public void getOrderListMore(HttpApiResponse module) {
        // Uses integer division on the count already held. 20 orders give 20 / 10 + 1 = 3, and 25
        // orders also give 25 / 10 + 1 = 3.
        getPage(module, orders.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcOrderListApi();
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcOrderListApi.EcOrderListService service = retrofit.create(EcOrderListApi.EcOrderListService.class);
        Observable<JSONObject> observable = service.getOrderList(requestMap);

        // Every page uses the same key, matching saveSubscription below.
        subscriberCenter.unSubscribe(EcOrderListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // page is the final parameter captured by the subscriber, so each
                            // reply knows which page it answers.
                            if (page == 1) {
                                orders = mApi.response.orders;
                            } else {
                                orders.addAll(mApi.response.orders);
                            }
                            more = mApi.response.paged.more;
                            // isFinish, inherited from BaseModel, becomes true when the reply's
                            // more is 0.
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
        subscriberCenter.saveSubscription(EcOrderListApi.apiURI, normalSubscriber);
    }
}
