/*
 * Handles password sign-in. Request sends the username and password as form fields to auth/signin.
 * Response.fromJson fills a USER from the reply's user object. The signup call reuses this
 * Response type, so any change to its parsing affects both calls.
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

public class EcAuthSigninApi extends HttpApi {
    public static final String apiURI = "auth/signin";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String username;
        public String password;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("username", username);
            json.put("password", password);
            return json;
        }
    }

    public static class Response {
        public USER user = new USER();

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when user is missing or not an object, so
            // USER.fromJson is never reached and user keeps its earlier state.
            user.fromJson(json.getJSONObject("user"));
        }
    }

    public interface EcAuthSigninService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> signin(@FieldMap Map<String, Object> params);
    }
}
