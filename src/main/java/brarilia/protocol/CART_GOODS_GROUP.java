/*
 * Decodes the cart grouped by shop: each group has a shop id and name, its goods lines, and the
 * totals sent by the server.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The cart lines of one shop, with their sums. */
public class CART_GOODS_GROUP implements Serializable {
    public String shop;
    public String shop_name;
    public ArrayList<CART_GOODS> goods = new ArrayList<>();
    public int total_amount;
    public String total_price;

    public static ArrayList<CART_GOODS_GROUP> listFromJson(JSONArray array) {
        ArrayList<CART_GOODS_GROUP> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            CART_GOODS_GROUP group = new CART_GOODS_GROUP();
            group.shop = json.optString("shop");
            group.shop_name = json.optString("shop_name");
            // Nested goods go through CART_GOODS.listFromJson, so a group without a goods array
            // gets an empty list.
            group.goods = CART_GOODS.listFromJson(json.optJSONArray("goods"));
            // The totals are taken from the reply, not added up from goods; a missing total_amount
            // reads as 0.
            group.total_amount = json.optInt("total_amount");
            group.total_price = json.optString("total_price");
            list.add(group);
        }
        return list;
    }
}
