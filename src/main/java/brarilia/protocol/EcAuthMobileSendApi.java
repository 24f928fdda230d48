/*
 * Request carries only the mobile number, and toJson yields a one-key object. The nested service
 * posts those values as form fields and emits the raw reply. Several subclasses reuse this Request
 * and declare only their own path and service.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Sends a sign-up code to the mobile. */
public class EcAuthMobileSendApi extends HttpApi {
    public static final String apiURI = "auth/mobile/send";

    public Request request = new Request();

    public static class Request {
        public String mobile;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            return json;
        }
    }

    public interface EcAuthMobileSendService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> sendCode(@FieldMap Map<String, Object> params);
    }
}
