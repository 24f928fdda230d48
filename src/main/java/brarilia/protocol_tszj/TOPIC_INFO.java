/*
 * Holds one topic card; the static listFromJson parses a JSON array of them.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A topic's card: join_count is the number of users who wrote in it. */
public class TOPIC_INFO {
    public int id;
    public String img;
    public String title;
    public int join_count;

    /**
     * A null array yields an empty list, and each call builds a new one. Missing keys fall back to
     * 0 or "" through the opt getters: {"id":3} gives id 3, title "" and join_count 0.
     */
    public static ArrayList<TOPIC_INFO> listFromJson(JSONArray array) {
        ArrayList<TOPIC_INFO> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            TOPIC_INFO item = new TOPIC_INFO();
            item.id = json.optInt("id");
            item.img = json.optString("img");
            item.title = json.optString("title");
            item.join_count = json.optInt("join_count");
            list.add(item);
        }
        return list;
    }
}
