/*
 * Searches or browses products page by page, filtered by keyword, shop, brand, category or a
 * recommend flag and ordered by sort_key. Request.toJson builds the fields, and the service posts
 * them as a form body to apiURI. Response.fromJson reads back the products and the paging block.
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

public class EcProductListApi extends HttpApi {
    public static final String apiURI = "product/list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String keyword;
        public String shop_id;
        public String brand_id;
        public String category_id;
        public int sort_key;
        public boolean is_recommend;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt skips a null value, so each unset string filter is left out of the fields
            // rather than sent empty.
            json.putOpt("keyword", keyword);
            json.putOpt("shop_id", shop_id);
            json.putOpt("brand_id", brand_id);
            json.putOpt("category_id", category_id);
            // sort_key and the paging numbers are always put, so an unset one goes out as 0.
            json.put("sort_key", sort_key);
            // The flag goes out as 1 or 0 rather than as a JSON boolean.
            json.put("is_recommend", is_recommend ? 1 : 0);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public static class Response {
        public ArrayList<PRODUCT> products = new ArrayList<>();
        public PAGINATED paged = new PAGINATED();

        public void fromJson(JSONObject json) {
            products = PRODUCT.listFromJson(json.optJSONArray("products"));
            paged.fromJson(json.optJSONObject("paged"));
        }
    }

    public interface EcProductListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getProducts(@FieldMap Map<String, Object> params);
    }
}
