/*
 * Searches shops page by page. Request.toJson builds an optional keyword with page and per_page,
 * and the service posts them as form fields to apiURI. Response.fromJson fills shops and the
 * paging block.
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

public class EcShopListApi extends HttpApi {
    public static final String apiURI = "shop/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String keyword;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt leaves the keyword out when it is null, so an unset keyword is not sent at
            // all.
            json.putOpt("keyword", keyword);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<SHOP> shops = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            // shops becomes a new list, which is empty without a shops array. paged is filled in
            // place and keeps its old values when it is absent.
            shops = SHOP.listFromJson(json.optJSONArray("shops"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface EcShopListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getShops(@FieldMap Map<String, Object> params);
    }
}
