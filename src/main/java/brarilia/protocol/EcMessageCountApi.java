/*
 * Asks for an unread message count. Request sends its type as a form field to message/count.
 * Response.fromJson reads the single count from the reply.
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

/** The unread messages of one type: "system" (to everyone) or "logistics" (the signed-in user's). */
public class EcMessageCountApi extends HttpApi {
    public static final String apiURI = "message/count";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        /**
         * Sent exactly as set; this code does not check that it is one of the expected values.
         */
        public String type;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("type", type);
            return json;
        }
    }

    public static class Response {
        public int count;

        public void fromJson(JSONObject json) {
            // optInt yields 0 when count is absent, so a missing field reads as no unread
            // messages.
            count = json.optInt("count");
        }
    }

    public interface EcMessageCountService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getMessageCount(@FieldMap Map<String, Object> params);
    }
}
