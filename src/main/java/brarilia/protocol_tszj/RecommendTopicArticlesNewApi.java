/*
 * Wraps the paged article list for one topic. The caller fills request and turns it into JSON with
 * toJson. The Retrofit service posts the parameters form-encoded to apiURI, and the reply goes to
 * response.fromJson, which replaces the article list and updates paged in place.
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

public class RecommendTopicArticlesNewApi extends HttpApi {
    /**
     * Relative path; Retrofit resolves it against the base URL of whichever instance builds the
     * service.
     */
    public static final String apiURI = "topic/articles/new";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;
        public int topic_id;

        /**
         * The keys here must match the server's form keys; all three ints are always written, so
         * one left unset goes out as 0.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("per_page", per_page);
            json.put("topic_id", topic_id);
            return json;
        }
    }

    public static class Response {
        public ArrayList<INTEREST_ARTICLE> articles = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            // optJSONArray gives null when "articles" is missing or is not an array, and that null
            // is passed straight to INTEREST_ARTICLE.listFromJson.
            articles = INTEREST_ARTICLE.listFromJson(json.optJSONArray("articles"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface RecommendTopicArticlesNewService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getArticles(@FieldMap Map<String, Object> params);
    }
}
