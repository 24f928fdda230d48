/*
 * Registers an account from a mobile number, a password and a code received from a send call.
 * Request.toJson builds the three values, and the service posts them as form fields to
 * auth/mobile/signup. The reply's user object is read into a sign-in Response.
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

/** Answered as a sign-in is. */
public class EcAuthMobileSignupApi extends HttpApi {
    public static final String apiURI = "auth/mobile/signup";

    public Request request = new Request();
    /**
     * Reusing EcAuthSigninApi.Response means parsing expects a "user" object and throws
     * JSONException when it is absent.
     */
    public EcAuthSigninApi.Response response = new EcAuthSigninApi.Response();

    public static class Request {
        public String mobile;
        public String password;
        public String code;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            json.put("password", password);
            json.put("code", code);
            return json;
        }
    }

    public interface EcAuthMobileSignupService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> signup(@FieldMap Map<String, Object> params);
    }
}
