/*
 * Sends a rating and comment for one order and keeps the order returned in the reply.
 * evaluateOrder puts the id, rating and comment into a new request and converts it to a map for
 * the Retrofit service. It then subscribes under the API URI with the caller's dialog. When the
 * reply has error code zero and a body, onNext parses it, sets order and then calls the callback;
 * a non-zero code only shows the error description as a toast.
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

import brarilia.protocol.EcOrderEvaluateApi;
import brarilia.protocol.ORDER;

public class OrderEvaluateModel extends BaseModel {

    public OrderEvaluateModel(Context context) {
        super(context);
    }

    private EcOrderEvaluateApi mApi;
    public ORDER order;

    public void evaluateOrder(final HttpApiResponse module, String id, int rating, String comment, Dialog dialog) {
        mApi = new EcOrderEvaluateApi();
        mApi.request.id = id;
        // The rating is passed through as given; no range check is made here.
        mApi.request.rating = rating;
        mApi.request.comment = comment;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A JSONException leaves the map empty, and the request is still sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcOrderEvaluateApi.EcOrderEvaluateService service = retrofit.create(EcOrderEvaluateApi.EcOrderEvaluateService.class);
        Observable<JSONObject> observable = service.evaluateOrder(requestMap);

        // Same key as saveSubscription below, so repeated calls share one slot.
        subscriberCenter.unSubscribe(EcOrderEvaluateApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Assigned before OnHttpResponse so the callback reads the returned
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
        subscriberCenter.saveSubscription(EcOrderEvaluateApi.apiURI, normalSubscriber);
    }
}
