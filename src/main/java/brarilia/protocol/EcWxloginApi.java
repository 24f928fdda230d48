/*
 * Builds the request that exchanges a sign-in code at WeChat's OAuth endpoint. Request.toJson
 * gathers appid, secret, code and the grant type. The service sends a parameter map as URL query
 * parameters in a GET to apiURI.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/** WeChat's own OAuth address: exchanges the sign-in code for access_token and unionid. */
public class EcWxloginApi extends HttpApi {
    public static final String apiURI = "sns/oauth2/access_token";

    public Request request = new Request();

    public static class Request {
        public String appid;
        public String secret;
        public String code;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("appid", appid);
            json.put("secret", secret);
            json.put("code", code);
            // grant_type is fixed to the OAuth 2.0 authorization code grant, so callers never set
            // it.
            json.put("grant_type", "authorization_code");
            return json;
        }
    }

    public interface EcWxloginService {
        @GET(apiURI)
        Observable<JSONObject> getAccessToken(@QueryMap Map<String, Object> params);
    }
}
