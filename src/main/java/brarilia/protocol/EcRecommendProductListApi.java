/*
 * Asks for recommended products one page at a time, optionally tied to a product or a shop.
 * Request.toJson builds the fields, and the service posts them to apiURI. The answer is parsed by
 * the separate EcRecommendProductListResponse class.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class EcRecommendProductListApi extends HttpApi {
    public static final String apiURI = "recommend/product/list";

    public Request request = new Request();
    public EcRecommendProductListResponse response = new EcRecommendProductListResponse();

    public static class Request {
        public String product_id;
        public String shop_id;
        public int page;
        public int per_page;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt drops a null id, so a request with neither product_id nor shop_id sends only
            // the paging fields.
            json.putOpt("product_id", product_id);
            json.putOpt("shop_id", shop_id);
            json.put("page", page);
            json.put("per_page", per_page);
            return json;
        }
    }

    public interface EcRecommendProductListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getRecommendProducts(@FieldMap Map<String, Object> params);
    }
}
