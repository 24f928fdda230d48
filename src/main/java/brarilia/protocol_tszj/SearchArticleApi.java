/*
 * Keyword search over articles. Request.toJson packs keyword, page and per_page, and
 * SearchArticleService.search posts them form-encoded to apiURI. Response.fromJson turns the reply
 * into SearchArticleData items plus the paging block.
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

/** The articles whose title or content holds the keyword, paged. */
public class SearchArticleApi extends HttpApi {
    public static final String apiURI = "search/articles";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String keyword;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing it, so an unset
            // keyword is simply left out of the JSON.
            json.put("keyword", keyword);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        /**
         * Starts as an empty list so readers can iterate before any reply arrives.
         */
        public ArrayList<SearchArticleData> articles = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            // SearchArticleData.listFromJson maps a missing or non-array "articles" to an empty
            // list, so articles is never null afterwards.
            articles = SearchArticleData.listFromJson(json.optJSONArray("articles"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface SearchArticleService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> search(@FieldMap Map<String, Object> params);
    }
}
