/*
 * Toggles a product's favourite state on the server. The caller fills request.product_id, and
 * Request.toJson puts it under the key product_id. EcProductCollectService posts a parameter map
 * as a form body to apiURI, and Response.fromJson reads the answer into response.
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

/** Adds the product to the user's favourites, or takes it out when it is there. */
public class EcProductCollectApi extends HttpApi {
    public static final String apiURI = "product/collect";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String product_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("product_id", product_id);
            return json;
        }
    }

    public static class Response {
        public boolean is_collected;

        public void fromJson(JSONObject json) {
            // optBoolean gives true only for a JSON true or the string "true"; a missing key, or a
            // number such as 1, gives false.
            is_collected = json.optBoolean("is_collected");
        }
    }

    public interface EcProductCollectService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> collectProduct(@FieldMap Map<String, Object> params);
    }
}
