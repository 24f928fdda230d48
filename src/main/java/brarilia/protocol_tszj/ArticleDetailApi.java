/*
 * Fetches one article by id. Request renders the id as JSON, and the Retrofit interface posts form
 * fields to article/get and emits the raw reply. Response.fromJson then fills its INTEREST_ARTICLE
 * from the reply's "article" object.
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

public class ArticleDetailApi extends HttpApi {
    public static final String apiURI = "article/get";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        /**
         * An int, so an unset id is sent as 0.
         */
        public int id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            return json;
        }
    }

    public static class Response {
        public INTEREST_ARTICLE article = new INTEREST_ARTICLE();

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when "article" is missing or not an object, so
            // such a reply fails instead of leaving the pre-made article unfilled.
            article.fromJson(json.getJSONObject("article"));
        }
    }

    public interface ArticleDetailService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getArticleDetail(@FieldMap Map<String, Object> params);
    }
}
