/*
 * Models a top-level comment with its nested replies. listFromJson makes one object per array
 * entry and calls fromJson on it. fromJson reads the scalar fields with opt getters, then builds a
 * TSZJ_ARTICLE_2_DISCUSS for each element of "discuss_2", keeping array order.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A comment on an article, with its replies (oldest first); is_praise tells whether the signed-in user praised it. */
public class TSZJ_ARTICLE_1_DISCUSS {
    public int id;
    public int user_id;
    public String img_url;
    public String user_nick;
    public String content;
    public String time;
    public int praise_count;
    public boolean is_praise;
    /**
     * Created empty, so a comment without replies still has a usable list.
     */
    public ArrayList<TSZJ_ARTICLE_2_DISCUSS> discuss_2 = new ArrayList<>();

    public void fromJson(JSONObject json) {
        id = json.optInt("id");
        user_id = json.optInt("user_id");
        img_url = json.optString("img_url");
        user_nick = json.optString("user_nick");
        content = json.optString("content");
        time = json.optString("time");
        praise_count = json.optInt("praise_count");
        is_praise = json.optBoolean("is_praise");
        // A missing or non-array "discuss_2" leaves the list as it is; otherwise replies are added
        // in the order the array lists them.
        JSONArray replies = json.optJSONArray("discuss_2");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            TSZJ_ARTICLE_2_DISCUSS reply = new TSZJ_ARTICLE_2_DISCUSS();
            reply.fromJson(replies.optJSONObject(i));
            discuss_2.add(reply);
        }
    }

    /**
     * Builds a fresh list per call, and a null array gives an empty one. Example: an array of two
     * comments, the first with three replies and the second with none, yields two items whose
     * discuss_2 sizes are 3 and 0.
     */
    public static ArrayList<TSZJ_ARTICLE_1_DISCUSS> listFromJson(JSONArray array) {
        ArrayList<TSZJ_ARTICLE_1_DISCUSS> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            TSZJ_ARTICLE_1_DISCUSS item = new TSZJ_ARTICLE_1_DISCUSS();
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
