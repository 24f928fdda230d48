/*
 * Models an order and parses it from the server's JSON. fromJson reads the scalar fields
 * leniently, hands the goods array to CART_GOODS and the consignee object to the preset CONSIGNEE,
 * and copies payment and shipping into the nested classes. listFromJson applies fromJson to each
 * array element.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** An order; status is an ENUM_ORDER_STATUS value, times are "yyyy-MM-dd HH:mm:ss" or empty. */
public class ORDER implements Serializable {
    public String id;
    public String sn;
    public int status;
    public ArrayList<CART_GOODS> goods = new ArrayList<>();
    public CONSIGNEE consignee = new CONSIGNEE();
    public Payment payment = new Payment();
    public Shipping shipping = new Shipping();
    public String postscript;
    public String goods_amount;
    public String total;
    public String created_at;
    public String paied_at;
    public String shipping_at;
    public String finish_at;
    public String canceled_at;

    /**
     * The nested types implement Serializable so that these fields do not stop an ORDER from being
     * serialized.
     */
    public static class Payment implements Serializable {
        public String name;
    }

    public static class Shipping implements Serializable {
        public String id;
        public String name;
        public String price;
        public String tracking;
    }

    public static ArrayList<ORDER> listFromJson(JSONArray array) throws JSONException {
        ArrayList<ORDER> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws on an element that is not an object, so one bad entry fails the
            // whole list.
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    public static ORDER fromJson(JSONObject json) throws JSONException {
        ORDER order = new ORDER();
        order.id = json.optString("id");
        order.sn = json.optString("sn");
        order.status = json.optInt("status");
        order.goods = CART_GOODS.listFromJson(json.optJSONArray("goods"));
        // consignee, payment and shipping are required. getJSONObject throws JSONException when
        // any of them is missing, which aborts this order and any list it belongs to.
        order.consignee.fromJson(json.getJSONObject("consignee"));
        order.payment.name = json.getJSONObject("payment").optString("name");
        JSONObject shipping = json.getJSONObject("shipping");
        order.shipping.id = shipping.optString("id");
        order.shipping.name = shipping.optString("name");
        order.shipping.price = shipping.optString("price");
        order.shipping.tracking = shipping.optString("tracking");
        order.postscript = json.optString("postscript");
        // Money values stay strings, so no parsing or rounding happens here.
        order.goods_amount = json.optString("goods_amount");
        order.total = json.optString("total");
        order.created_at = json.optString("created_at");
        order.paied_at = json.optString("paied_at");
        order.shipping_at = json.optString("shipping_at");
        order.finish_at = json.optString("finish_at");
        order.canceled_at = json.optString("canceled_at");
        return order;
    }
}
