/*
 * Parses the search keyword array into KEYWORD objects, one per element. content defaults to an
 * empty string and type to 0.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A hot search word; type is an ENUM_KEYWORD_TYPE value. */
public class KEYWORD {
    public String content;
    public int type;

    public static ArrayList<KEYWORD> listFromJson(JSONArray array) {
        ArrayList<KEYWORD> list = new ArrayList<>();
        // A null array yields an empty list instead of an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            KEYWORD keyword = new KEYWORD();
            keyword.content = json.optString("content");
            keyword.type = json.optInt("type");
            list.add(keyword);
        }
        return list;
    }
}
