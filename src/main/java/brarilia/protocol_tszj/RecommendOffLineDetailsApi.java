/*
 * Fetches one offline event by request.id from offline/get; Response.fromJson fills its
 * OFFLINE_EXPERIENCE_DETAIL from the answer's offline object.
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

public class RecommendOffLineDetailsApi extends HttpApi {
    public static final String apiURI = "offline/get";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            return json;
        }
    }

    public static class Response {
        /**
         * One object kept for the life of the Response; each parse overwrites its four fields.
         */
        public OFFLINE_EXPERIENCE_DETAIL offline = new OFFLINE_EXPERIENCE_DETAIL();

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when offline is missing or is not an object, and
            // the previous values then stay in place.
            offline.fromJson(json.getJSONObject("offline"));
        }
    }

    public interface RecommendOffLineDetailsService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getOffline(@FieldMap Map<String, Object> params);
    }
}
