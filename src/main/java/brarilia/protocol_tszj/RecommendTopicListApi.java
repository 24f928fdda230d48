/*
 * Requests one page of topic cards. Request.toJson supplies page and per_page, and the service
 * posts them form-encoded to apiURI. Response.fromJson swaps in a new topic list and refreshes
 * paged.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import brarilia.protocol.PAGINATED;
import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class RecommendTopicListApi extends HttpApi {
    public static final String apiURI = "topic/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;

        /**
         * Only the two paging values are sent, and both are written even when left at 0.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<TOPIC_INFO> topics = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            // TOPIC_INFO.listFromJson returns an empty list for a missing or non-array "topics",
            // so topics is never null after this call.
            topics = TOPIC_INFO.listFromJson(json.optJSONArray("topics"));
            // paged is updated in place rather than replaced, so references to it stay valid
            // across pages.
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface RecommendTopicListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getTopics(@FieldMap Map<String, Object> params);
    }
}
