/*
 * Marks one address as the default by id. Any pending set-default from this model is cancelled
 * first. The id is then mapped into a request and posted with the caller's dialog, and success is
 * reported to the module with the api object.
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

import brarilia.protocol.EcConsigneeSetdefaultApi;

public class ConsigneeSetDefaultModel extends BaseModel {

    public ConsigneeSetDefaultModel(Context context) {
        super(context);
    }

    private EcConsigneeSetdefaultApi mApi;

    public void setDefaultConsignee(final HttpApiResponse module, String id, Dialog dialog) {
        mApi = new EcConsigneeSetdefaultApi();
        mApi.request.id = id;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A serialising failure is only logged; the empty map is then posted without the id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcConsigneeSetdefaultApi.EcConsigneeSetdefaultService service = retrofit.create(EcConsigneeSetdefaultApi.EcConsigneeSetdefaultService.class);
        Observable<JSONObject> observable = service.setDefaultConsignee(requestMap);

        subscriberCenter.unSubscribe(EcConsigneeSetdefaultApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                // Success means error code 0 and a non-null body; the body itself is not read.
                if (getErrorCode() == 0) {
                    if (o != null) {
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    // Any other code shows the server's description, and the module is not called.
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        // Stored under the apiURI key, so the next call's unSubscribe finds it.
        subscriberCenter.saveSubscription(EcConsigneeSetdefaultApi.apiURI, normalSubscriber);
    }
}
