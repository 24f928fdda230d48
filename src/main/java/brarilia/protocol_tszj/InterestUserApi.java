/*
 * Posts request.user_id to user/interest and keeps one flag from the answer: Response.fromJson
 * copies the is_interest value into mIsSuccess.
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

public class InterestUserApi extends HttpApi {
    public static final String apiURI = "user/interest";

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
        /**
         * Holds the answer's is_interest flag, not a status code. A missing key reads as false, so
         * an answer without the key looks the same as a false one.
         */
        public boolean mIsSuccess;

        public void fromJson(JSONObject json) throws JSONException {
            mIsSuccess = json.optBoolean("is_interest");
        }
    }

    public interface InterestUserService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> interestUser(@FieldMap Map<String, Object> params);
    }
}
