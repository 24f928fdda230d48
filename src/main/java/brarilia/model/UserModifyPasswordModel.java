/*
 * Changes the signed-in user's password, given the old and the new one. Both go into the Api
 * request, which is turned into a map and posted to the modify-password endpoint. The subscriber
 * gets the caller's dialog and, on error code 0 with a body, calls back with the Api without
 * parsing the reply.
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

import brarilia.protocol.EcUserModifyPasswordApi;

public class UserModifyPasswordModel extends BaseModel {

    public UserModifyPasswordModel(Context context) {
        super(context);
    }

    private EcUserModifyPasswordApi mApi;

    public void modifyPassword(final HttpApiResponse module, String oldPwd, String newPwd, Dialog dialog) {
        mApi = new EcUserModifyPasswordApi();
        mApi.request.old_password = oldPwd;
        mApi.request.password = newPwd;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the request still goes out, with an empty map.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcUserModifyPasswordApi.EcUserModifyPasswordService service = retrofit.create(EcUserModifyPasswordApi.EcUserModifyPasswordService.class);
        Observable<JSONObject> observable = service.modifyPassword(requestMap);

        // Clears the key that saveSubscription fills again below.
        subscriberCenter.unSubscribe(EcUserModifyPasswordApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                // No body parsing takes place, so no JSONException can occur here: success is only
                // error code 0 plus a non-null body.
                if (getErrorCode() == 0) {
                    if (o != null) {
                        mApi.httpApiResponse.OnHttpResponse(mApi);
                    }
                } else {
                    // The server's error description is the only feedback on failure; the caller
                    // gets no callback.
                    showToast(getErrorDesc());
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcUserModifyPasswordApi.apiURI, normalSubscriber);
    }
}
