/*
 * Fetches one page of the interest/home feed. The caller sets request.page and per_page, and
 * toJson names them for the form POST. Response.fromJson splits the answer into an optional
 * FRIEND_INTEREST_ARTICLE, an article list, a suggested-user list and paging data. Each parse
 * replaces the two lists and the friend article, while paged stays the same object and is
 * refilled.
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

public class InterestHomePageApi extends HttpApi {
    public static final String apiURI = "interest/home";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        /** null when no followed user has praised an article. */
        public FRIEND_INTEREST_ARTICLE friend_interest_article;
        public ArrayList<INTEREST_ARTICLE> interest_article = new ArrayList<>();
        public ArrayList<INTEREST_DYNC_INFO> interest_dync_info = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            // Cleared first, so a page that lacks the key does not keep the value from the
            // previous page.
            friend_interest_article = null;
            if (json.has("friend_interest_article")) {
                friend_interest_article = new FRIEND_INTEREST_ARTICLE();
                // If the key is present but holds no object, JSON null included, getJSONObject
                // throws JSONException. fromJson passes it on before the lists are read.
                friend_interest_article.fromJson(json.getJSONObject("friend_interest_article"));
            }
            interest_article = INTEREST_ARTICLE.listFromJson(json.optJSONArray("interest_article"));
            interest_dync_info = INTEREST_DYNC_INFO.listFromJson(json.optJSONArray("interest_dync_info"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface InterestHomePageService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getInterestHomePage(@FieldMap Map<String, Object> params);
    }
}
