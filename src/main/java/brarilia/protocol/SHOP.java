/*
 * Parses shops from JSON. listFromJson hands each array entry to fromJson, which also parses the
 * nested logo with PHOTO.fromJson, so single-shop and list responses share one mapping.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class SHOP implements Serializable {
    public String id;
    public String name;
    public String address;
    public String tel;
    public int credit;
    public PHOTO logo;

    public static ArrayList<SHOP> listFromJson(JSONArray array) {
        ArrayList<SHOP> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries go through fromJson one by one in array order, and a null array gives an
            // empty list.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static SHOP fromJson(JSONObject json) {
        SHOP shop = new SHOP();
        shop.id = json.optString("id");
        shop.name = json.optString("name");
        shop.address = json.optString("address");
        shop.tel = json.optString("tel");
        // credit is an int, and an absent value reads as 0.
        shop.credit = json.optInt("credit");
        shop.logo = PHOTO.fromJson(json.optJSONObject("logo"));
        return shop;
    }
}
