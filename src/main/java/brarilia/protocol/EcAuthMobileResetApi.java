/*
 * Carries the password-reset call. Request holds the mobile number, the received code and the new
 * password, and toJson puts all three into one JSON object. The nested Retrofit interface posts
 * form fields to auth/mobile/reset and emits the raw reply as a JSONObject. The class holds no
 * Response, so nothing here parses the reply.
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

public class EcAuthMobileResetApi extends HttpApi {
    public static final String apiURI = "auth/mobile/reset";

    public Request request = new Request();

    public static class Request {
        public String mobile;
        public String code;
        public String password;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            json.put("code", code);
            json.put("password", password);
            return json;
        }
    }

    public interface EcAuthMobileResetService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> reset(@FieldMap Map<String, Object> params);
    }
}
