/*
 * Loads the user's collected products ten at a time and gathers them in products. collectList
 * starts from page 1 and replaces the list, and collectListMore asks for the next page, worked out
 * from how many items are already held, and appends it. Each response also updates more and the
 * inherited isFinish flag before the caller's HttpApiResponse gets the api object.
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

import brarilia.protocol.EcProductCollectListApi;
import brarilia.protocol.PRODUCT;

public class ProductCollectListModel extends BaseModel {

    /**
     * Sent as per_page and also used to derive the next page number, so both uses must stay the
     * same value.
     */
    private static final int PER_PAGE = 10;

    public ProductCollectListModel(Context context) {
        super(context);
    }

    private EcProductCollectListApi mApi;
    public ArrayList<PRODUCT> products = new ArrayList<>();
    /**
     * Copied from the response's paged.more. A value of 0 means there is no further page and also
     * sets isFinish.
     */
    public int more;

    public void collectList(HttpApiResponse module) {
        getPage(module, 1);
    }

    public void collectListMore(HttpApiResponse module) {
        // The next page is the count held divided by the page size, plus one. For example, 20
        // products / 10 + 1 = page 3.
        getPage(module, products.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, final int page) {
        mApi = new EcProductCollectListApi();
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // On a JSONException the map stays empty and the request is sent without page or
            // per_page.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductCollectListApi.EcProductCollectListService service = retrofit.create(EcProductCollectListApi.EcProductCollectListService.class);
        Observable<JSONObject> observable = service.getCollectProducts(requestMap);

        // Replaces any subscription saved under this URI by an earlier page request, so only the
        // newest one is kept under that key.
        subscriberCenter.unSubscribe(EcProductCollectListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code only shows a toast, so the list, more and isFinish keep
                    // their old values and the caller is not called back.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Page 1 replaces the list with the response's own list object, and
                            // later pages are added to it, so a reload resets and load-more
                            // extends.
                            if (page == 1) {
                                products = mApi.response.products;
                            } else {
                                products.addAll(mApi.response.products);
                            }
                            more = mApi.response.paged.more;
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
        subscriberCenter.saveSubscription(EcProductCollectListApi.apiURI, normalSubscriber);
    }
}
