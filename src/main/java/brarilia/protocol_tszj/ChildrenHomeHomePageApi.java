/*
 * Loads one page of the kids home article list. Request carries page and per_page, and the
 * interface posts them to design/home. Response.fromJson turns the reply's "articles" array into
 * DESIGN_ARTICLE objects and reads the "paged" object into PAGINATED.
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

public class ChildrenHomeHomePageApi extends HttpApi {
    public static final String apiURI = "design/home";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Both fields are ints, so unset values go out as 0.
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<DESIGN_ARTICLE> articles = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) throws JSONException {
            // The list is replaced rather than appended to, so a caller keeping earlier pages must
            // merge them itself. A missing array gives an empty list, because
            // DESIGN_ARTICLE.listFromJson treats null as empty.
            articles = DESIGN_ARTICLE.listFromJson(json.optJSONArray("articles"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface ChildrenHomeHomePageService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getHomePageList(@FieldMap Map<String, Object> params);
    }
}
