/*
 * Models a product and parses it from JSON. fromJson copies the scalar fields, using defaults for
 * missing keys, and passes photos, stock and properties to the PHOTO, PRODUCT_STOCK and
 * PRODUCT_PROPERTY list parsers. listFromJson applies fromJson to each array element.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PRODUCT implements Serializable {
    public String id;
    public String name;
    public String sku;
    /**
     * Prices are kept as the server sends them, with no numeric parsing.
     */
    public String price;
    public String current_price;
    public int good_stock;
    public String shop;
    public String share_url;
    public String desc_url;
    public boolean is_collected;
    public ArrayList<PHOTO> photos = new ArrayList<>();
    public ArrayList<PRODUCT_STOCK> stock = new ArrayList<>();
    public ArrayList<PRODUCT_PROPERTY> properties = new ArrayList<>();

    public static ArrayList<PRODUCT> listFromJson(JSONArray array) {
        ArrayList<PRODUCT> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static PRODUCT fromJson(JSONObject json) {
        PRODUCT product = new PRODUCT();
        product.id = json.optString("id");
        product.name = json.optString("name");
        product.sku = json.optString("sku");
        product.price = json.optString("price");
        product.current_price = json.optString("current_price");
        product.good_stock = json.optInt("good_stock");
        product.shop = json.optString("shop");
        product.share_url = json.optString("share_url");
        product.desc_url = json.optString("desc_url");
        // optBoolean treats only a JSON true or the string "true" as set; a 1 or a missing key
        // gives false.
        product.is_collected = json.optBoolean("is_collected");
        // Each nested list is replaced by a new one, which is empty when its array is missing.
        product.photos = PHOTO.listFromJson(json.optJSONArray("photos"));
        product.stock = PRODUCT_STOCK.listFromJson(json.optJSONArray("stock"));
        product.properties = PRODUCT_PROPERTY.listFromJson(json.optJSONArray("properties"));
        return product;
    }
}
