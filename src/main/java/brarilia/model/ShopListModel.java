/*
 * Loads shops that match a keyword ten at a time and keeps them in one growing list. getShopList
 * stores the keyword and asks for page 1; getShopListMore works out the next page from how many
 * shops are held. Both go through getPage, whose subscriber replaces or extends shops, records the
 * paged more flag and sets isFinish. getShopListMore reuses the keyword of the last getShopList
 * call.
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

import brarilia.protocol.EcShopListApi;
import brarilia.protocol.SHOP;

public class ShopListModel extends BaseModel {

    /**
     * Used both as per_page in the request and as the divisor that gives the next page number, so
     * the two stay in step.
     */
    private static final int PER_PAGE = 10;

    public ShopListModel(Context context) {
        super(context);
    }

    private EcShopListApi mApi;
    /**
     * Held between calls so that getShopListMore sends the same keyword as the search that began
     * the list.
     */
    private String mKeyword;
    public ArrayList<SHOP> shops = new ArrayList<>();
    public int more;

    public void getShopList(HttpApiResponse module, String keyword) {
        mKeyword = keyword;
        getPage(module, 1);
    }

    public void getShopListMore(HttpApiResponse module) {
        // Integer division: 20 shops held gives 20 / 10 + 1 = page 3, and 25 held also gives page
        // 3, since 25 / 10 is 2.
        getPage(module, shops.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcShopListApi();
        mApi.request.keyword = mKeyword;
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcShopListApi.EcShopListService service = retrofit.create(EcShopListApi.EcShopListService.class);
        Observable<JSONObject> observable = service.getShops(requestMap);

        subscriberCenter.unSubscribe(EcShopListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // page is this request's own final parameter, so the check uses the
                            // page that was asked for. Page 1 takes over the response's list;
                            // later pages append to that same list.
                            if (page == 1) {
                                shops = mApi.response.shops;
                            } else {
                                shops.addAll(mApi.response.shops);
                            }
                            // more is stored as the server sends it; isFinish is true only when it
                            // is exactly 0.
                            more = mApi.response.paged.more;
                            isFinish = more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On a non-zero code the shops and more already held are left unchanged.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcShopListApi.apiURI, normalSubscriber);
    }
}
