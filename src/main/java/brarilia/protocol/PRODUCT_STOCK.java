/*
 * Parses a product's stock rows from a JSON array. Each row carries a count and a price string for
 * one attribute combination.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The stock of one combination of attributes: goods_attr holds their ids joined by "|". */
public class PRODUCT_STOCK implements Serializable {
    public String id;
    public String goods_attr;
    public int stock_number;
    public String goods_attr_price;

    public static ArrayList<PRODUCT_STOCK> listFromJson(JSONArray array) {
        ArrayList<PRODUCT_STOCK> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PRODUCT_STOCK stock = new PRODUCT_STOCK();
            stock.id = json.optString("id");
            // Kept as the raw joined string, for example "12|15" for attributes 12 and 15; it is
            // not split here.
            stock.goods_attr = json.optString("goods_attr");
            // A missing or non-numeric stock_number reads as 0 and can't be told from a real zero.
            stock.stock_number = json.optInt("stock_number");
            stock.goods_attr_price = json.optString("goods_attr_price");
            list.add(stock);
        }
        return list;
    }
}
