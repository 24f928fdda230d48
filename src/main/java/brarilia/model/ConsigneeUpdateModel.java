/*
 * Sends updated fields for one consignee to the server and hands the parsed reply to the caller's
 * HttpApiResponse. modifyConsignee fills a fresh request object and turns its JSON into a map for
 * the Retrofit service. It then subscribes a NormalSubscriber whose onNext parses the reply into
 * that same API object and passes the object to the callback. The subscription is saved under the
 * API URI, after unSubscribe has been called with that key.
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

import brarilia.protocol.EcConsigneeUpdateApi;

public class ConsigneeUpdateModel extends BaseModel {

    public ConsigneeUpdateModel(Context context) {
        super(context);
    }

    /**
     * Replaced on each call. The subscriber reads this field when the reply arrives, so if a later
     * call comes first, onNext fills and reports the newer object.
     */
    private EcConsigneeUpdateApi mApi;

    public void modifyConsignee(final HttpApiResponse module, String name, String mobile, String regionId, String address, String zipCode, String id, Dialog dialog) {
        mApi = new EcConsigneeUpdateApi();
        mApi.request.name = name;
        mApi.request.mobile = mobile;
        mApi.request.region_id = regionId;
        mApi.request.address = address;
        mApi.request.zip_code = zipCode;
        mApi.request.id = id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson or the conversion throws, the catch only logs. requestMap then stays the
            // empty map and the request is still sent with no fields.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcConsigneeUpdateApi.EcConsigneeUpdateService service = retrofit.create(EcConsigneeUpdateApi.EcConsigneeUpdateService.class);
        Observable<JSONObject> observable = service.updateConsignee(requestMap);

        // Uses the same key as saveSubscription below, so a repeat call works on the subscriber
        // that the previous call saved.
        subscriberCenter.unSubscribe(EcConsigneeUpdateApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A non-zero error code shows its description as a toast and the callback is
                    // not called. A null body with code 0 also leaves the callback uncalled.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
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
        subscriberCenter.saveSubscription(EcConsigneeUpdateApi.apiURI, normalSubscriber);
    }
}
