/*
 * Fetches one designer article for the kids home section. Request renders article_id, the
 * interface posts form fields to design/get, and Response.fromJson fills DESIGN_ARTICLE_DETIAL
 * from the reply's "article_detail" object.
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

public class ChildrenHomeArticleDetailApi extends HttpApi {
    public static final String apiURI = "design/get";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int article_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("article_id", article_id);
            return json;
        }
    }

    public static class Response {
        /**
         * Created up front, and fromJson fills this same object in place rather than replacing it.
         */
        public DESIGN_ARTICLE_DETIAL article_detail = new DESIGN_ARTICLE_DETIAL();

        public void fromJson(JSONObject json) throws JSONException {
            // Throws JSONException if "article_detail" is missing or not an object, so such a
            // reply never reaches the detail parser.
            article_detail.fromJson(json.getJSONObject("article_detail"));
        }
    }

    public interface ChildrenHomeArticleDetailService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getArticleDetail(@FieldMap Map<String, Object> params);
    }
}
