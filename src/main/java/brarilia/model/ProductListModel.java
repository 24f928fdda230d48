/*
 * Searches products with a filter and pages through the results. getProductList builds a new
 * filter from its arguments and asks for page 1. getProductListMore reuses that stored filter and
 * asks for the next page, so load-more continues the search last run. Each response replaces or
 * extends products and updates more and isFinish before the caller's HttpApiResponse gets the api
 * object.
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

import brarilia.protocol.EcProductListApi;
import brarilia.protocol.PRODUCT;

/** Goods found by keyword, shop, brand, recommend flag and category (with its sub categories), sorted, paged. */
public class ProductListModel extends BaseModel {

    /**
     * Sent as per_page and used in getProductListMore to derive the next page, so both must agree.
     */
    private static final int PER_PAGE = 10;

    public ProductListModel(Context context) {
        super(context);
    }

    private EcProductListApi mApi;
    /**
     * Kept between calls so that later pages use the same criteria. Before any getProductList call
     * it is a new request with none of the criteria set.
     */
    private EcProductListApi.Request mFilter = new EcProductListApi.Request();
    public ArrayList<PRODUCT> products = new ArrayList<>();
    public int more;

    /** sort: 0 默认, 1 新品, 2 价格从低到高, 3 价格从高到低, 4 销量. */
    public void getProductList(HttpApiResponse module, String keyword, String shopId, String brandId, int sort,
                               boolean recommend, String categoryId) {
        // Rebuilt from scratch so that no criterion from an earlier search carries over.
        mFilter = new EcProductListApi.Request();
        mFilter.keyword = keyword;
        mFilter.shop_id = shopId;
        mFilter.brand_id = brandId;
        mFilter.sort_key = sort;
        mFilter.is_recommend = recommend;
        mFilter.category_id = categoryId;
        getPage(module, 1);
    }

    public void getProductListMore(HttpApiResponse module) {
        // For example, with 30 products held: 30 / 10 + 1 = page 4, sent with the filter from the
        // last getProductList call.
        getPage(module, products.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcProductListApi();
        // The api shares the filter object itself, so setting page and per_page on mFilter sets
        // them on the request being sent.
        mApi.request = mFilter;
        mFilter.page = page;
        mFilter.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request is sent with no filter or page
            // at all.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductListApi.EcProductListService service = retrofit.create(EcProductListApi.EcProductListService.class);
        Observable<JSONObject> observable = service.getProducts(requestMap);

        // Replaces any subscription saved under this URI by an earlier search or page request, so
        // only the newest one is kept under that key.
        subscriberCenter.unSubscribe(EcProductListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Page 1 replaces the list with the response's own list, which starts
                            // a new search. Later pages are appended to it.
                            if (page == 1) {
                                products = mApi.response.products;
                            } else {
                                products.addAll(mApi.response.products);
                            }
                            more = mApi.response.paged.more;
                            // isFinish is set true only when the server reports more as 0, and is
                            // cleared again by any page with more set.
                            isFinish = more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On a nonzero error code only a toast is shown, and the list, more and
                        // isFinish keep their previous values.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcProductListApi.apiURI, normalSubscriber);
    }
}
