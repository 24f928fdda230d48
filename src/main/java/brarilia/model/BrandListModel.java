/*
 * Fetches the brand list. getBrandList wires a fresh api holder to the caller's HttpApiResponse,
 * cancels any earlier brand request held by this model, then subscribes. On error code 0 it parses
 * data, copies brands and calls back.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.BRAND;
import brarilia.protocol.EcBrandListApi;

/** The recommended brands. */
public class BrandListModel extends BaseModel {

    public BrandListModel(Context context) {
        super(context);
    }

    private EcBrandListApi mApi;
    /**
     * Replaced, not appended, by each successful answer; empty until the first.
     */
    public ArrayList<BRAND> brands = new ArrayList<>();

    public void getBrandList(final HttpApiResponse module) {
        mApi = new EcBrandListApi();
        mApi.httpApiResponse = module;
        EcBrandListApi.EcBrandListService service = retrofit.create(EcBrandListApi.EcBrandListService.class);
        Observable<JSONObject> observable = service.getBrands();

        // A second call before the first answers unsubscribes the first, so only the latest
        // request can reach the callback.
        subscriberCenter.unSubscribe(EcBrandListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            brands = mApi.response.brands;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code shows the server's description and skips the callback; a
                        // JSON error is only logged and also skips it.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        // Saved under the same URI key that unSubscribe uses, so the next call can cancel this
        // one.
        subscriberCenter.saveSubscription(EcBrandListApi.apiURI, normalSubscriber);
    }
}
