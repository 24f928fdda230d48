/*
 * Fetches one topic's detail by id. toJson builds the single topic_id parameter, and the service
 * posts it form-encoded to apiURI. Response.fromJson then refills the topic_detail object created
 * with the response.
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

public class RecommendTopicDetailApi extends HttpApi {
    public static final String apiURI = "topic/get";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int topic_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("topic_id", topic_id);
            return json;
        }
    }

    public static class Response {
        /**
         * Created once and filled in place by each fromJson, so anyone holding this reference sees
         * the newest data.
         */
        public TOPIC_INFO_DETAIL topic_detail = new TOPIC_INFO_DETAIL();

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject, unlike the opt calls in the sibling responses, throws JSONException
            // when "topic_detail" is absent or not an object, and that exception reaches the
            // caller.
            topic_detail.fromJson(json.getJSONObject("topic_detail"));
        }
    }

    public interface RecommendTopicDetailService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getTopicDetail(@FieldMap Map<String, Object> params);
    }
}
