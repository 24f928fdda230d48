/*
 * Decodes a JSON array of brands, each with an id, a name and a logo picture.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class BRAND implements Serializable {
    public String id;
    public String name;
    public PHOTO logo;

    public static ArrayList<BRAND> listFromJson(JSONArray array) {
        ArrayList<BRAND> list = new ArrayList<>();
        // A null array gives an empty list, because the null check sits in the loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element must be a JSON object; otherwise optJSONObject gives null and the reads
            // below cannot proceed.
            JSONObject json = array.optJSONObject(i);
            BRAND brand = new BRAND();
            brand.id = json.optString("id");
            brand.name = json.optString("name");
            // When the logo key is missing, PHOTO.fromJson is passed null.
            brand.logo = PHOTO.fromJson(json.optJSONObject("logo"));
            list.add(brand);
        }
        return list;
    }
}
