/*
 * Fetches the category list, optionally scoped to one shop, and keeps it in mainCategories.
 * getMainGoods builds an EcCategoryListApi request, turns it into a parameter map and subscribes
 * to the Retrofit/RxJava call. When the response arrives, onNext parses it into the api, copies
 * the categories out, caches the raw data when no shop was given, and hands the api object to the
 * caller's HttpApiResponse. Each call stores its subscription in subscriberCenter under the API
 * URI, replacing the one an earlier call saved there.
 */
package brarilia.model;

import android.app.Dialog;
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

import brarilia.protocol.CATEGORY;
import brarilia.protocol.EcCategoryListApi;

public class ProductCategoryModel extends BaseModel {

    public ProductCategoryModel(Context context) {
        super(context);
    }

    private EcCategoryListApi mApi;
    public ArrayList<CATEGORY> mainCategories = new ArrayList<>();

    /** shopId null: all categories, kept for AppDataCenter.getProductCategory. */
    public void getMainGoods(final HttpApiResponse module, final String shopId, Dialog dialog) {
        // A new api object is made for each call and kept in the field that onNext reads, so the
        // response is parsed into the latest request's api.
        mApi = new EcCategoryListApi();
        mApi.request.shop_id = shopId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the error is only printed and requestMap stays the empty map, so
            // the request goes out without shop_id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcCategoryListApi.EcCategoryListService service = retrofit.create(EcCategoryListApi.EcCategoryListService.class);
        Observable<JSONObject> observable = service.getCategories(requestMap);

        // Drops the subscription an earlier call saved under this URI before the new one is saved
        // below, so only the newest category request is kept under that key.
        subscriberCenter.unSubscribe(EcCategoryListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code shows its description as a toast and skips the
                    // callback, and a null body also skips it, so the caller is called back only
                    // on success.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            mainCategories = mApi.response.categories;
                            // Only the unscoped list is cached, so a single shop's list never
                            // replaces the full one.
                            if (shopId == null) {
                                AppDataCenter.getInstance().setProductCategory(data.toString());
                            }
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
        subscriberCenter.saveSubscription(EcCategoryListApi.apiURI, normalSubscriber);
    }
}
