/*
 * Looks up the shipping status of one order and hands the parsed reply to the caller. The order id
 * goes into the Api request, which is turned into a map for the Retrofit call. The subscriber gets
 * the caller's dialog, parses the decrypted body into mApi.response and calls back with the Api.
 * The model keeps no result of its own; the caller reads it from the Api.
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

import brarilia.protocol.EcShippingStatusGetApi;

public class ShippingStatusModel extends BaseModel {

    public ShippingStatusModel(Context context) {
        super(context);
    }

    private EcShippingStatusGetApi mApi;

    public void getShippingStatus(final HttpApiResponse module, String orderId, Dialog dialog) {
        mApi = new EcShippingStatusGetApi();
        mApi.request.order_id = orderId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the error is only printed and the request goes out with the empty
            // map made above.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcShippingStatusGetApi.EcShippingStatusGetService service = retrofit.create(EcShippingStatusGetApi.EcShippingStatusGetService.class);
        Observable<JSONObject> observable = service.getShippingStatus(requestMap);

        // Clears the apiURI key that saveSubscription fills again at the end of this method.
        subscriberCenter.unSubscribe(EcShippingStatusGetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // Error code 0 with a null body does nothing at all: no toast and no callback.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // Any non-zero code shows the error description and skips the callback.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A JSONException from decrypting or parsing is printed only, and the caller
                    // is not called back.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcShippingStatusGetApi.apiURI, normalSubscriber);
    }
}
