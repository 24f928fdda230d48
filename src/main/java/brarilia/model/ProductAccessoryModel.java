/*
 * Loads the accessories of one product page by page, six per page, into products. accessoryList
 * starts at page 1, and accessoryListMore derives the next page from how many products are held.
 * Both go through getPage, which sends product_id, page and per_page and subscribes under the API
 * URI. A successful reply replaces the list for page 1 or appends to it otherwise, then sets more
 * and isFinish before the callback runs. The product id is not stored, so callers pass it again on
 * each call.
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

import brarilia.protocol.EcProductAccessoryListApi;
import brarilia.protocol.PRODUCT;

public class ProductAccessoryModel extends BaseModel {

    private static final int PER_PAGE = 6;

    public ProductAccessoryModel(Context context) {
        super(context);
    }

    private EcProductAccessoryListApi mApi;
    /**
     * Shared across calls and pages and not tied to any product id. Calling accessoryListMore with
     * another product therefore appends that product's page to this same list.
     */
    public ArrayList<PRODUCT> products = new ArrayList<>();
    public int more;

    public void accessoryList(HttpApiResponse module, String productId) {
        getPage(module, productId, 1);
    }

    public void accessoryListMore(HttpApiResponse module, String productId) {
        // Integer division with six per page: 12 products give 12 / 6 + 1 = 3, and 7 products give
        // 7 / 6 + 1 = 2.
        getPage(module, productId, products.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, String productId, final int page) {
        mApi = new EcProductAccessoryListApi();
        mApi.request.product_id = productId;
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If the conversion throws, the map stays empty and the request is sent without
            // product_id or paging.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductAccessoryListApi.EcProductAccessoryListService service = retrofit.create(EcProductAccessoryListApi.EcProductAccessoryListService.class);
        Observable<JSONObject> observable = service.getAccessories(requestMap);

        // One key for every page and product, matching saveSubscription below.
        subscriberCenter.unSubscribe(EcProductAccessoryListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // page is captured as final, so the first page replaces the list while
                            // later ones add to it.
                            if (page == 1) {
                                products = mApi.response.products;
                            } else {
                                products.addAll(mApi.response.products);
                            }
                            more = mApi.response.paged.more;
                            // isFinish comes from BaseModel and turns true when more is 0.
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
        subscriberCenter.saveSubscription(EcProductAccessoryListApi.apiURI, normalSubscriber);
    }
}
