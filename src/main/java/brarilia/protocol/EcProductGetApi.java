/*
 * Loads one product's details by id. Request.toJson sends the id, the service posts it to apiURI,
 * and Response.fromJson builds a PRODUCT from the answer's product object.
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

public class EcProductGetApi extends HttpApi {
    public static final String apiURI = "product/get";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            return json;
        }
    }

    public static class Response {
        public PRODUCT product;

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when product is missing or is not an object, and
            // product then keeps its earlier value.
            product = PRODUCT.fromJson(json.getJSONObject("product"));
        }
    }

    public interface EcProductGetService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getProduct(@FieldMap Map<String, Object> params);
    }
}
