/*
 * Adds a product to the cart. Request holds the product id, the chosen property values and an
 * amount, and toJson nests the properties as a JSON array. The service posts them as form fields
 * to cart/add. Response.fromJson replaces cart with the groups parsed from the reply.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class EcCartAddApi extends HttpApi {
    public static final String apiURI = "cart/add";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String product_id;
        /**
         * Starts empty rather than null, so with nothing chosen toJson sends an empty array.
         */
        public ArrayList<String> property = new ArrayList<>();
        /**
         * An int left unset is sent as 0.
         */
        public int amount;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("product_id", product_id);
            json.put("property", new JSONArray(property));
            json.put("amount", amount);
            return json;
        }
    }

    public static class Response {
        public ArrayList<CART_GOODS_GROUP> cart = new ArrayList<>();

        public void fromJson(JSONObject json) {
            // The list is replaced rather than filled, so any reference to the old list keeps the
            // earlier contents.
            cart = CART_GOODS_GROUP.listFromJson(json.optJSONArray("cart"));
        }
    }

    public interface EcCartAddService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> addCart(@FieldMap Map<String, Object> params);
    }
}
