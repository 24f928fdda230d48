/*
 * Pages through score records filtered by a numeric type. Request.toJson sends type, page and
 * per_page, and the service posts them as form fields to apiURI. Response.fromJson builds a SCORE
 * list with a paging block.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class EcScoreListApi extends HttpApi {
    public static final String apiURI = "score/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int type;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // All three values are ints and are always put, so an unset one goes out as 0.
            json.put("type", type);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<SCORE> scores = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            // A missing scores array gives an empty list, and paged keeps its old totals when the
            // answer lacks it.
            scores = SCORE.listFromJson(json.optJSONArray("scores"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface EcScoreListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getScoreList(@FieldMap Map<String, Object> params);
    }
}
