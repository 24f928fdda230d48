package brarilia.protocol;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PRODUCT implements Serializable {
    public String id;
    public String name;
    public String sku;
    public String price;
    public String current_price;
    public int good_stock;
    public String shop;
    public String share_url;
    public ArrayList<PHOTO> photos = new ArrayList<>();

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
        product.photos = PHOTO.listFromJson(json.optJSONArray("photos"));
        return product;
    }
}
