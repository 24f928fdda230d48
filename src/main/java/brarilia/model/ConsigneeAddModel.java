/*
 * Creates a delivery address. addConsignee copies the name, mobile, region id, street address and
 * zip code into the request, converts it to a map and posts it with the caller's dialog. On error
 * code 0 the answer's data is parsed into the api response and the module gets the api holder;
 * this model keeps no list of its own.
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

import brarilia.protocol.EcConsigneeAddApi;

public class ConsigneeAddModel extends BaseModel {

    public ConsigneeAddModel(Context context) {
        super(context);
    }

    private EcConsigneeAddApi mApi;

    public void addConsignee(final HttpApiResponse module, String name, String mobile, String regionId, String address, String zipCode, Dialog dialog) {
        mApi = new EcConsigneeAddApi();
        mApi.request.name = name;
        mApi.request.mobile = mobile;
        mApi.request.region_id = regionId;
        mApi.request.address = address;
        mApi.request.zip_code = zipCode;
        mApi.httpApiResponse = module;
        // Stays empty if toJson fails, so the post then carries no address fields.
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcConsigneeAddApi.EcConsigneeAddService service = retrofit.create(EcConsigneeAddApi.EcConsigneeAddService.class);
        Observable<JSONObject> observable = service.addConsignee(requestMap);

        // Drops a still-pending add from this model, so two quick calls yield one callback, for
        // the latest request.
        subscriberCenter.unSubscribe(EcConsigneeAddApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            // Parsed before the callback, so the module finds the filled response
                            // on the api object it receives.
                            mApi.response.fromJson(data);
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code only shows a toast.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcConsigneeAddApi.apiURI, normalSubscriber);
    }
}
