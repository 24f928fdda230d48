/*
 * Describes one bind request. Request holds a mobile, an openid and an int code and renders them
 * as JSON. The nested Retrofit interface posts form fields to auth/bind/qq and emits the reply as
 * a JSONObject.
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

/** Binds the mobile to the QQ login's user; answers token and user as a sign-in does. */
public class UserAuthBindQQApi extends HttpApi {
    public static final String apiURI = "auth/bind/qq";

    public Request request = new Request();

    public static class Request {
        public String mobile;
        public String openid;
        /**
         * An int field, so when it is never set it goes out as 0.
         */
        public int code;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so an unset mobile or openid is left out
            // of the JSON instead of being sent empty.
            json.put("mobile", mobile);
            json.put("openid", openid);
            json.put("code", code);
            return json;
        }
    }

    public interface UserAuthBindQQService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> bind(@FieldMap Map<String, Object> params);
    }
}
