/*
 * Sends a collect request for one product and records the server's collected state in
 * is_collected. collect puts productId into the request and subscribes to the Retrofit/RxJava
 * call, giving the dialog to the subscriber. With a zero error code and a non-null body, it parses
 * the response, copies is_collected and then calls the caller's HttpApiResponse with the api
 * object.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcProductCollectApi;

public class ProductCollectModel extends BaseModel {

    public ProductCollectModel(Context context) {
        super(context);
    }

    private EcProductCollectApi mApi;
    /**
     * Holds the value from the last successful response. A failed request leaves it as it was,
     * which is false before any success.
     */
    public boolean is_collected;

    public void collect(final HttpApiResponse module, String productId, Dialog dialog) {
        mApi = new EcProductCollectApi();
        mApi.request.product_id = productId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request carries no product_id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductCollectApi.EcProductCollectService service = retrofit.create(EcProductCollectApi.EcProductCollectService.class);
        Observable<JSONObject> observable = service.collectProduct(requestMap);

        // Drops the subscription an earlier collect call saved under this URI, so the one saved
        // below is the only one kept under that key.
        subscriberCenter.unSubscribe(EcProductCollectApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // On a nonzero error code only a toast is shown, so is_collected is unchanged
                    // and the caller is not called back.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            is_collected = mApi.response.is_collected;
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
        subscriberCenter.saveSubscription(EcProductCollectApi.apiURI, normalSubscriber);
    }
}
