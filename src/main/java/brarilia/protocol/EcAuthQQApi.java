/*
 * Handles the social login call. Request holds a vendor code, the vendor's access token and the
 * open id, and toJson copies them into JSON. The service posts them as form fields to auth/social.
 * Response.fromJson then reads the returned token and openid.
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

/** Third-party login by vendor: a known open id answers a token, an unknown one an empty token. */
public class EcAuthQQApi extends HttpApi {
    public static final String apiURI = "auth/social";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        /**
         * Sent as an integer; ENUM_AUTH_VENDOR maps QQ to 1 and WEIXIN to 2.
         */
        public int vendor;
        public String access_token;
        public String openid;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("vendor", vendor);
            json.put("access_token", access_token);
            json.put("openid", openid);
            return json;
        }
    }

    public static class Response {
        public String token = "";
        public String openid;

        public void fromJson(JSONObject json) throws JSONException {
            // optString yields an empty string when token is absent, so an unknown account is seen
            // by an empty token rather than an exception.
            token = json.optString("token");
            openid = json.optString("openid");
        }
    }

    public interface EcAuthSocialService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> authSocial(@FieldMap Map<String, Object> params);
    }
}
