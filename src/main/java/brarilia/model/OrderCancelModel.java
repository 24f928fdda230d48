/*
 * Asks the server to cancel one order by id and keeps the order returned in the reply. cancelOrder
 * puts the id into a new request and converts it to a map for the Retrofit service. It then
 * subscribes under the API URI with the caller's dialog. On error code zero, onNext parses the
 * reply, sets order and then calls the caller's callback with the API object.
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

import brarilia.protocol.EcOrderCancelApi;
import brarilia.protocol.ORDER;

public class OrderCancelModel extends BaseModel {

    public OrderCancelModel(Context context) {
        super(context);
    }

    private EcOrderCancelApi mApi;
    /**
     * The order from the last successful reply. It is null until one arrives and unchanged after
     * an error reply.
     */
    public ORDER order;

    public void cancelOrder(final HttpApiResponse module, String id, Dialog dialog) {
        mApi = new EcOrderCancelApi();
        mApi.request.id = id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException here is only logged. requestMap then stays empty and the request is
            // sent without the id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcOrderCancelApi.EcOrderCancelService service = retrofit.create(EcOrderCancelApi.EcOrderCancelService.class);
        Observable<JSONObject> observable = service.cancelOrder(requestMap);

        // Same key as saveSubscription at the end, so a second cancel call acts on the subscriber
        // that the first one saved.
        subscriberCenter.unSubscribe(EcOrderCancelApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Set before OnHttpResponse so the callback can read the updated
                            // order.
                            order = mApi.response.order;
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
        subscriberCenter.saveSubscription(EcOrderCancelApi.apiURI, normalSubscriber);
    }
}
