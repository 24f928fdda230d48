/*
 * Requests payment data for one order and keeps the Alipay part of the reply. getAlipay puts the
 * order id into a new request, converts it to a map for payOrder and subscribes under the API URI
 * with the caller's dialog. On a zero error code, onNext parses the reply, sets alipay and then
 * passes the API object to the callback. Other codes only show a toast.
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

import brarilia.protocol.EcOrderPayApi;
import brarilia.protocol.PAYMENT_ALIPAY;

public class OrderPayModel extends BaseModel {

    public OrderPayModel(Context context) {
        super(context);
    }

    private EcOrderPayApi mApi;
    /**
     * Null until a successful reply, and unchanged after an error reply or a null body.
     */
    public PAYMENT_ALIPAY alipay;

    public void getAlipay(final HttpApiResponse module, String orderId, Dialog dialog) {
        mApi = new EcOrderPayApi();
        mApi.request.id = orderId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException here leaves the map empty, and the pay request is sent without the
            // id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcOrderPayApi.EcOrderPayService service = retrofit.create(EcOrderPayApi.EcOrderPayService.class);
        Observable<JSONObject> observable = service.payOrder(requestMap);

        // Same key as saveSubscription at the end of the method.
        subscriberCenter.unSubscribe(EcOrderPayApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Set before OnHttpResponse so the callback can use it.
                            alipay = mApi.response.alipay;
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
        subscriberCenter.saveSubscription(EcOrderPayApi.apiURI, normalSubscriber);
    }
}
