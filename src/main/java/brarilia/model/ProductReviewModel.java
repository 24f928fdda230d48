/*
 * Loads one product's reviews ten at a time into reviews. reviews asks for page 1 and replaces the
 * list, while reviewsMore derives the next page from how many reviews are held and appends. Each
 * successful response updates more and isFinish, then calls the caller's HttpApiResponse with the
 * api object.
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

import brarilia.protocol.EcProductReviewListApi;
import brarilia.protocol.REVIEW;

public class ProductReviewModel extends BaseModel {

    /**
     * Used both as per_page and to derive the next page in reviewsMore.
     */
    private static final int PER_PAGE = 10;

    public ProductReviewModel(Context context) {
        super(context);
    }

    private EcProductReviewListApi mApi;
    public ArrayList<REVIEW> reviews = new ArrayList<>();
    public int more;

    public void reviews(HttpApiResponse module, String productId) {
        getPage(module, productId, 1);
    }

    public void reviewsMore(HttpApiResponse module, String productId) {
        // For example, with 10 reviews held: 10 / 10 + 1 = page 2. The product id is not stored,
        // so the caller must pass the same productId as in the first call.
        getPage(module, productId, reviews.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, String productId, final int page) {
        mApi = new EcProductReviewListApi();
        mApi.request.product_id = productId;
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request is sent without product_id or
            // paging.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductReviewListApi.EcProductReviewListService service = retrofit.create(EcProductReviewListApi.EcProductReviewListService.class);
        Observable<JSONObject> observable = service.getReviews(requestMap);

        // Replaces any subscription an earlier review request saved under this URI, so only the
        // newest one is kept under that key.
        subscriberCenter.unSubscribe(EcProductReviewListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // On a nonzero error code only a toast is shown, so reviews, more and isFinish
                    // are unchanged and no callback is made.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Page 1 takes the response's own list, which restarts the review
                            // list, and later pages are appended to it.
                            if (page == 1) {
                                reviews = mApi.response.reviews;
                            } else {
                                reviews.addAll(mApi.response.reviews);
                            }
                            more = mApi.response.paged.more;
                            // A value of 0 for more marks the last page through isFinish.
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
        subscriberCenter.saveSubscription(EcProductReviewListApi.apiURI, normalSubscriber);
    }
}
