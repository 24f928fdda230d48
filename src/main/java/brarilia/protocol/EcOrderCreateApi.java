/*
 * Places an order. Request gathers the cart lines, the consignee, the shipping choice, the invoice
 * details and an order type. toJson serializes each CART_GOODS through its own toJson into a goods
 * array. The service posts the fields to order/create, and Response.fromJson parses the created
 * ORDER from the reply.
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

public class EcOrderCreateApi extends HttpApi {
    public static final String apiURI = "order/create";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        /**
         * Starts empty, so an unset list is sent as an empty goods array; lines keep their list
         * order.
         */
        public ArrayList<CART_GOODS> goods = new ArrayList<>();
        public String consignee_id;
        public String shipping_id;
        /**
         * The int fields default to 0 and are sent even when unset.
         */
        public int invoice_type;
        public int invoice_content;
        public String invoice_title;
        public int type;

        public JSONObject toJson() throws JSONException {
            JSONArray lines = new JSONArray();
            for (CART_GOODS line : goods) {
                lines.put(line.toJson());
            }
            JSONObject json = new JSONObject();
            json.put("goods", lines);
            json.put("consignee_id", consignee_id);
            json.put("shipping_id", shipping_id);
            json.put("invoice_type", invoice_type);
            json.put("invoice_content", invoice_content);
            // putOpt leaves invoice_title out while it is null, whereas invoice_type and
            // invoice_content are always put, as 0 when unset.
            json.putOpt("invoice_title", invoice_title);
            json.put("type", type);
            return json;
        }
    }

    public static class Response {
        public ORDER order;

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException if order is missing, and order is then not
            // assigned.
            order = ORDER.fromJson(json.getJSONObject("order"));
        }
    }

    public interface EcOrderCreateService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> createOrder(@FieldMap Map<String, Object> params);
    }
}
