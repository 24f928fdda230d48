/*
 * Looks up one user's home page. toJson supplies user_id, and the service posts it form-encoded to
 * apiURI. Response.fromJson builds a USER_HOMEPAGE only when the reply carries that key.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class UserHomePageApi extends HttpApi {
    public static final String apiURI = "user/homepage";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int user_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("user_id", user_id);
            return json;
        }
    }

    public static class Response {
        /** null when the server knows no such user. */
        public USER_HOMEPAGE user_homepage;

        public void fromJson(JSONObject json) throws JSONException {
            // Reset first, so a profile from an earlier reply never survives a reply that lacks
            // one.
            user_homepage = null;
            // has() is also true for a JSON null value; getJSONObject then throws JSONException,
            // which fromJson passes on to its caller.
            if (json.has("user_homepage")) {
                user_homepage = new USER_HOMEPAGE();
                user_homepage.fromJson(json.getJSONObject("user_homepage"));
            }
        }
    }

    public interface UserHomePageService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getUserHomePage(@FieldMap Map<String, Object> params);
    }
}
