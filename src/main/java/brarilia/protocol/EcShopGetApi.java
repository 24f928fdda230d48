/*
 * Loads one shop by id. Request.toJson sends the id, the service posts it to apiURI, and
 * Response.fromJson builds a SHOP from the answer.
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

public class EcShopGetApi extends HttpApi {
    public static final String apiURI = "shop/get";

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
        public SHOP shop;

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when the shop object is absent or is not an
            // object, and shop is then left as it was.
            shop = SHOP.fromJson(json.getJSONObject("shop"));
        }
    }

    public interface EcShopGetService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getShop(@FieldMap Map<String, Object> params);
    }
}
