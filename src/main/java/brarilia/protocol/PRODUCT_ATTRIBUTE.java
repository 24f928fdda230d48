/*
 * Parses a JSON array of product attributes into objects. Each entry carries an id, a name, a
 * price kept as the server's string and an is_multiselect flag.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PRODUCT_ATTRIBUTE implements Serializable {
    public String id;
    public String attr_name;
    public String attr_price;
    public boolean is_multiselect;

    public static ArrayList<PRODUCT_ATTRIBUTE> listFromJson(JSONArray array) {
        ArrayList<PRODUCT_ATTRIBUTE> list = new ArrayList<>();
        // A null array gives an empty list. Missing keys become "" or false rather than failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PRODUCT_ATTRIBUTE attribute = new PRODUCT_ATTRIBUTE();
            attribute.id = json.optString("id");
            attribute.attr_name = json.optString("attr_name");
            attribute.attr_price = json.optString("attr_price");
            attribute.is_multiselect = json.optBoolean("is_multiselect");
            list.add(attribute);
        }
        return list;
    }
}
