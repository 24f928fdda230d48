/*
 * Holds a topic's full detail. fromJson fills it in place, reading the scalar fields and turning
 * each entry of "users" into a TOPIC_JOIN_USER.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class TOPIC_INFO_DETAIL {
    public String title;
    public String label;
    public String content;
    public String img;
    public int join_count;
    /**
     * Starts empty; fromJson appends to it after whatever it already holds.
     */
    public ArrayList<TOPIC_JOIN_USER> users = new ArrayList<>();

    public void fromJson(JSONObject json) {
        title = json.optString("title");
        label = json.optString("label");
        content = json.optString("content");
        img = json.optString("img");
        join_count = json.optInt("join_count");
        JSONArray array = json.optJSONArray("users");
        // Only user_img is read from each entry. A missing or non-array "users" adds nothing.
        for (int i = 0; array != null && i < array.length(); i++) {
            TOPIC_JOIN_USER user = new TOPIC_JOIN_USER();
            user.user_img = array.optJSONObject(i).optString("user_img");
            users.add(user);
        }
    }
}
