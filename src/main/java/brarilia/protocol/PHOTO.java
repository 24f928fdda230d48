/*
 * Parses picture entries into PHOTO objects that each hold a thumb and a large value.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PHOTO implements Serializable {
    public String thumb;
    public String large;

    public static ArrayList<PHOTO> listFromJson(JSONArray array) {
        ArrayList<PHOTO> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // fromJson returns null for an element that is not an object, so the list can hold
            // null entries. A null array gives an empty list.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    /** null for no picture. */
    public static PHOTO fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PHOTO photo = new PHOTO();
        photo.thumb = json.optString("thumb");
        photo.large = json.optString("large");
        return photo;
    }
}
