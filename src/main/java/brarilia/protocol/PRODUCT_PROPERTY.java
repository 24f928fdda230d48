/*
 * Turns a JSON array of product properties into objects. Each property holds its own attribute
 * list, parsed by PRODUCT_ATTRIBUTE.listFromJson, so the two parsers nest one property to many
 * attributes.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PRODUCT_PROPERTY implements Serializable {
    public String id;
    public String name;
    public ArrayList<PRODUCT_ATTRIBUTE> attrs = new ArrayList<>();

    public static ArrayList<PRODUCT_PROPERTY> listFromJson(JSONArray array) {
        ArrayList<PRODUCT_PROPERTY> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PRODUCT_PROPERTY property = new PRODUCT_PROPERTY();
            property.id = json.optString("id");
            property.name = json.optString("name");
            // A property without an "attrs" array gets an empty list, because the nested parser
            // treats a null array as empty.
            property.attrs = PRODUCT_ATTRIBUTE.listFromJson(json.optJSONArray("attrs"));
            list.add(property);
        }
        return list;
    }
}
