/*
 * Both public methods go through getCount with a type string. That string is sent as the request's
 * type and also picks the field where the reply's count is stored. Each call builds its own API
 * object and keys its subscription by the API URI joined with the type. A system request and a
 * logistics request therefore have separate keys, while a repeat of the same type uses the
 * previous call's key. The callback receives that call's API object after the count field is set.
 */
package brarilia.model;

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

import brarilia.protocol.EcMessageCountApi;

/** Unread message counts; the system and the logistics count are asked for apart and may be asked for at once. */
public class MessageModel extends BaseModel {

    public MessageModel(Context context) {
        super(context);
    }

    /**
     * Last unread counts. They are zero until a reply with error code zero arrives and stay
     * unchanged after an error reply.
     */
    public int systemCount;
    public int logisticsCount;

    public void systemMessageUnread(HttpApiResponse module) {
        getCount(module, "system");
    }

    /** Needs a signed-in user. */
    public void logisticsMessagesUnread(HttpApiResponse module) {
        getCount(module, "logistics");
    }

    private void getCount(final HttpApiResponse module, final String type) {
        // A local final rather than a field, so each pending request's subscriber fills and
        // reports its own object, even while both types are in flight.
        final EcMessageCountApi api = new EcMessageCountApi();
        api.request.type = type;
        api.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If the conversion throws, requestMap stays empty and the request goes out without
            // the type.
            requestMap = Utils.transformJsonToMap(api.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcMessageCountApi.EcMessageCountService service = retrofit.create(EcMessageCountApi.EcMessageCountService.class);
        Observable<JSONObject> observable = service.getMessageCount(requestMap);

        // The key is apiURI plus the type, for example apiURI + "system", matching
        // saveSubscription below.
        subscriberCenter.unSubscribe(EcMessageCountApi.apiURI + type);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            api.response.fromJson(decryptData(o));
                            // Any type other than "system" writes logisticsCount. Only the two
                            // public methods call this, with "system" or "logistics".
                            if (type.equals("system")) {
                                systemCount = api.response.count;
                            } else {
                                logisticsCount = api.response.count;
                            }
                            api.httpApiResponse.OnHttpResponse(api);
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
        subscriberCenter.saveSubscription(EcMessageCountApi.apiURI + type, normalSubscriber);
    }
}
