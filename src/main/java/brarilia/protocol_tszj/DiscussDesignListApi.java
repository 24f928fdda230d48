/*
 * Loads one page of comments on a designer article. Request carries article_id, page and per_page,
 * and the interface posts them to design/discuss/list. Response.fromJson builds
 * Design_TSZJ_ARTICLE_1_DISCUSS objects, replies included, and reads the paging object.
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

public class DiscussDesignListApi extends HttpApi {
    public static final String apiURI = "design/discuss/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int article_id;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("article_id", article_id);
            // All three fields are ints, so unset ones go out as 0.
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> discusses = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            // This reply has no total count, unlike the article comment list. The list is replaced
            // on each parse, and a missing array yields an empty list because the parser treats
            // null as empty.
            discusses = Design_TSZJ_ARTICLE_1_DISCUSS.listFromJson(json.optJSONArray("discusses"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface DiscussDesignListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> discussArticleList(@FieldMap Map<String, Object> params);
    }
}
