/*
 * Fetches one page of offline/list: page and per_page go by form POST. Response.fromJson builds
 * OFFLINE_EXPERIENCE cards from the offlines array and refills paged.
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

public class RecommendOffLineApi extends HttpApi {
    public static final String apiURI = "offline/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // An unset page or per_page is sent as 0.
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        /**
         * Replaced on each parse. A missing offlines key gives an empty list, because
         * OFFLINE_EXPERIENCE.listFromJson returns one for null.
         */
        public ArrayList<OFFLINE_EXPERIENCE> offlines = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            offlines = OFFLINE_EXPERIENCE.listFromJson(json.optJSONArray("offlines"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface RecommendOffLineService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getOfflines(@FieldMap Map<String, Object> params);
    }
}
