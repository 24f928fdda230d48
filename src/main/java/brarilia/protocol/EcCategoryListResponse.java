/*
 * Holds the categories parsed from a reply's categories array. fromJson replaces the list instead
 * of adding to it.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class EcCategoryListResponse {
    public ArrayList<CATEGORY> categories = new ArrayList<>();

    public void fromJson(JSONObject json) throws JSONException {
        categories = CATEGORY.listFromJson(json.optJSONArray("categories"));
    }
}
