/*
 * Submits a withdrawal of a given amount and memo and keeps the record the server returns.
 * withdrawSubmit fills an EcWithdrawSubmitApi request, flattens it into a map, posts it through
 * the shared Retrofit service and subscribes with a NormalSubscriber that also receives the
 * caller's dialog. On a zero error code the decrypted data fills the api's response, withdraw is
 * set from it, and then the caller's HttpApiResponse is told.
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

import brarilia.protocol.EcWithdrawSubmitApi;
import brarilia.protocol.WITHDRAW;

public class WithdrawSubmitModel extends BaseModel {

    public WithdrawSubmitModel(Context context) {
        super(context);
    }

    private EcWithdrawSubmitApi mApi;
    /**
     * Holds the record from the last successful submit; it is filled before OnHttpResponse runs,
     * so the callback can read it.
     */
    public WITHDRAW withdraw;

    public void withdrawSubmit(final HttpApiResponse module, String amount, String memo, Dialog dialog) {
        mApi = new EcWithdrawSubmitApi();
        // The amount is passed on as the caller's string, with no parsing or range check here.
        mApi.request.amount = amount;
        mApi.request.memo = memo;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcWithdrawSubmitApi.EcWithdrawSubmitService service = retrofit.create(EcWithdrawSubmitApi.EcWithdrawSubmitService.class);
        Observable<JSONObject> observable = service.withdrawSubmit(requestMap);

        // Pairs with saveSubscription below: both use the api URI as key, so a repeat submit
        // replaces the earlier entry.
        subscriberCenter.unSubscribe(EcWithdrawSubmitApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            withdraw = mApi.response.withdraw;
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
        subscriberCenter.saveSubscription(EcWithdrawSubmitApi.apiURI, normalSubscriber);
    }
}
