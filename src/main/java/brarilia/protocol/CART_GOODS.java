/*
 * Reads cart or order goods lines from JSON and writes one line back in the shape a request sends.
 * listFromJson takes the product, amount, chosen property, unit price and attrs of each element.
 * toJson sends the product's id rather than the whole product, together with amount, property and
 * attrs, and leaves price out.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A goods line: a product with its amount, chosen properties and unit price; in a cart or an order. */
public class CART_GOODS implements Serializable {
    public PRODUCT product;
    public int amount;
    public String property;
    public String price;
    public String attrs;

    public static ArrayList<CART_GOODS> listFromJson(JSONArray array) {
        ArrayList<CART_GOODS> list = new ArrayList<>();
        // A null array yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            CART_GOODS goods = new CART_GOODS();
            goods.product = PRODUCT.fromJson(json.optJSONObject("product"));
            // A missing amount reads as 0.
            goods.amount = json.optInt("amount");
            goods.property = json.optString("property");
            goods.price = json.optString("price");
            goods.attrs = json.optString("attrs");
            list.add(goods);
        }
        return list;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // product must be set before toJson is called; only its id goes into the request.
        json.put("product_id", product.id);
        json.put("amount", amount);
        // putOpt leaves out a key whose value is null, so an unset property or attrs is omitted
        // rather than sent.
        json.putOpt("property", property);
        json.putOpt("attrs", attrs);
        return json;
    }
}
