/*
 * Decodes a tree of goods categories from nested JSON arrays and tells whether a category's tree
 * goes deeper than two levels. listFromJson calls itself for each child array, and
 * isLevelMoreThanTwo looks one level down that tree.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A goods category with its sub categories; desc and category_cover head a main category, category_img is a cell's picture. */
public class CATEGORY implements Serializable {
    public String id;
    public String name;
    public String desc;
    public String category_cover;
    public String category_img;
    public ArrayList<CATEGORY> categories = new ArrayList<>();

    public static ArrayList<CATEGORY> listFromJson(JSONArray array) throws JSONException {
        ArrayList<CATEGORY> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException for an element that is not an object, and the
            // exception leaves the whole call.
            JSONObject json = array.getJSONObject(i);
            CATEGORY category = new CATEGORY();
            category.id = json.optString("id");
            category.name = json.optString("name");
            category.desc = json.optString("desc");
            // Unlike the other strings, these two default to null instead of an empty string when
            // absent.
            category.category_cover = json.optString("category_cover", null);
            category.category_img = json.optString("category_img", null);
            // A missing categories array ends the recursion with an empty list.
            category.categories = listFromJson(json.optJSONArray("categories"));
            list.add(category);
        }
        return list;
    }

    /** Its sub categories have sub categories of their own. */
    public boolean isLevelMoreThanTwo() {
        // Example: children A with none and B with two give true at B; if every child's list is
        // empty, or there are no children, the result is false.
        for (CATEGORY category : categories) {
            if (category.categories.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
