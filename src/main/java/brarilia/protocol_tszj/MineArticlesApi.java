/*
 * Fetches one page of user/articles: request carries page, per_page and user_id for the form POST.
 * Response.fromJson builds a MineCollectData for each element of the articles array and refills
 * paged. MineCollectAllArticlesApi reuses this Request and Response under its own path.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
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

public class MineArticlesApi extends HttpApi {
    public static final String apiURI = "user/articles";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;
        public int user_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("per_page", per_page);
            json.put("user_id", user_id);
            return json;
        }
    }

    public static class Response {
        public ArrayList<MineCollectData> articles = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            // Starts a new list, so one parse holds only the articles of this answer.
            articles = new ArrayList<>();
            JSONArray array = json.optJSONArray("articles");
            for (int i = 0; array != null && i < array.length(); i++) {
                MineCollectData item = new MineCollectData();
                // Unlike the opt calls, getJSONObject throws JSONException for an element that is
                // not an object. fromJson passes the exception on and leaves the list only partly
                // filled.
                item.fromJson(array.getJSONObject(i));
                articles.add(item);
            }
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface AllArticlesService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getAllArticles(@FieldMap Map<String, Object> params);
    }
}
