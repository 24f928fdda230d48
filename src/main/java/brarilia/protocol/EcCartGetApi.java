/*
 * Reads the cart with a POST to cart/get that takes no parameters. Response.fromJson swaps in a
 * new list that CART_GOODS_GROUP.listFromJson parses from the reply's cart array, the same parsing
 * the add call uses.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcCartGetApi extends HttpApi {
    public static final String apiURI = "cart/get";

    public Response response = new Response();

    public static class Response {
        public ArrayList<CART_GOODS_GROUP> cart = new ArrayList<>();

        public void fromJson(JSONObject json) {
            cart = CART_GOODS_GROUP.listFromJson(json.optJSONArray("cart"));
        }
    }

    public interface EcCartGetService {
        @POST(apiURI)
        Observable<JSONObject> getCart();
    }
}
