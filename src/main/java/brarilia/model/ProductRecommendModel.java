/*
 * Loads products recommended for a product and/or shop, six per page, into products. recommend
 * asks for page 1 and can cache that page's raw data through AppDataCenter. recommendMore works
 * out the next page from the count already held and never caches. Each response replaces or
 * extends products and updates more and isFinish, then the caller's HttpApiResponse gets the api
 * object.
 */
package brarilia.model;

import android.content.Context;

import appcore.model.AppDataCenter;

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

import brarilia.protocol.EcRecommendProductListApi;
import brarilia.protocol.PRODUCT;

public class ProductRecommendModel extends BaseModel {

    /**
     * Six per page. The next-page math in recommendMore relies on this same value matching what
     * the server returns.
     */
    private static final int PER_PAGE = 6;

    public ProductRecommendModel(Context context) {
        super(context);
    }

    private EcRecommendProductListApi mApi;
    public ArrayList<PRODUCT> products = new ArrayList<>();
    /**
     * Copied from paged.more on each successful response. A value of 0 means the last page has
     * been reached.
     */
    public int more;

    /** cache: keep the first page for AppDataCenter.getRecommendProductData. */
    public void recommend(HttpApiResponse module, String productId, String shopId, boolean cache) {
        getPage(module, productId, shopId, 1, cache);
    }

    public void recommendMore(HttpApiResponse module, String productId, String shopId) {
        // For example, with 12 products held: 12 / 6 + 1 = page 3. Nothing is stored between
        // calls, so the caller must pass the same productId and shopId as in the first call.
        getPage(module, productId, shopId, products.size() / PER_PAGE + 1, false);
    }

    private void getPage(final HttpApiResponse module, String productId, String shopId, final int page, final boolean cache) {
        mApi = new EcRecommendProductListApi();
        mApi.request.product_id = productId;
        mApi.request.shop_id = shopId;
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request goes out without ids or
            // paging.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcRecommendProductListApi.EcRecommendProductListService service = retrofit.create(EcRecommendProductListApi.EcRecommendProductListService.class);
        Observable<JSONObject> observable = service.getRecommendProducts(requestMap);

        // Drops any subscription an earlier recommend call saved under this URI, so the one saved
        // below is the only one kept under that key.
        subscriberCenter.unSubscribe(EcRecommendProductListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code shows a toast, skips the cache and skips the callback.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Only page 1 is cached, and only when cache is true, so the stored
                            // data is always a first-page snapshot and never a later slice.
                            if (page == 1) {
                                products = mApi.response.products;
                                if (cache) {
                                    AppDataCenter.getInstance().setRecommendProductData(data.toString());
                                }
                            } else {
                                products.addAll(mApi.response.products);
                            }
                            more = mApi.response.paged.more;
                            // isFinish follows more: true when it is 0 and false otherwise.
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
        subscriberCenter.saveSubscription(EcRecommendProductListApi.apiURI, normalSubscriber);
    }
}
