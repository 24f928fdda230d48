/*
 * Builds a region tree from nested JSON. listFromJson creates one REGION per entry and calls
 * fromJson, which calls listFromJson again on that entry's "regions" array. The recursion stops at
 * entries that have no such array.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A region with the regions under it (country, province, city, area). */
public class REGION implements Serializable {
    public String id;
    public String name;
    public ArrayList<REGION> regions = new ArrayList<>();

    public static ArrayList<REGION> listFromJson(JSONArray array) throws JSONException {
        ArrayList<REGION> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            REGION region = new REGION();
            // getJSONObject throws JSONException when an entry is not an object, and that
            // exception passes out through the whole tree.
            region.fromJson(array.getJSONObject(i));
            list.add(region);
        }
        return list;
    }

    public void fromJson(JSONObject json) throws JSONException {
        id = json.optString("id");
        name = json.optString("name");
        regions = listFromJson(json.optJSONArray("regions"));
    }
}
