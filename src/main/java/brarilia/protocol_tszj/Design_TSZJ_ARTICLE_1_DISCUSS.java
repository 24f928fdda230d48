/*
 * Parses the comments on a designer article. listFromJson makes one object per entry and calls
 * fromJson, which reads the comment's fields. fromJson then builds a Design_TSZJ_ARTICLE_2_DISCUSS
 * for each object in the comment's "discuss2Info" array, in array order.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A comment on a designer's article, with its replies (oldest first); is_praise tells whether the signed-in user praised it. */
public class Design_TSZJ_ARTICLE_1_DISCUSS {
    public int discuss_id;
    public int user_id;
    public String headimgurl;
    public String user_name;
    public String content;
    public String time;
    public int praise_count;
    public boolean is_praise;
    public ArrayList<Design_TSZJ_ARTICLE_2_DISCUSS> discuss2Info = new ArrayList<>();

    public void fromJson(JSONObject json) {
        discuss_id = json.optInt("discuss_id");
        user_id = json.optInt("user_id");
        headimgurl = json.optString("headimgurl");
        user_name = json.optString("user_name");
        content = json.optString("content");
        time = json.optString("time");
        // praise_count is an int, and an absent value reads as 0.
        praise_count = json.optInt("praise_count");
        is_praise = json.optBoolean("is_praise");
        // optJSONArray gives null when the key is absent or not an array, and the loop then adds
        // nothing, so discuss2Info stays empty.
        JSONArray replies = json.optJSONArray("discuss2Info");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            Design_TSZJ_ARTICLE_2_DISCUSS reply = new Design_TSZJ_ARTICLE_2_DISCUSS();
            reply.fromJson(replies.optJSONObject(i));
            // Replies are appended to the existing list, so fromJson must run once per object; a
            // second call on the same object adds every reply again. listFromJson keeps to this by
            // using a fresh object for each entry.
            discuss2Info.add(reply);
        }
    }

    public static ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> listFromJson(JSONArray array) {
        ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Design_TSZJ_ARTICLE_1_DISCUSS item = new Design_TSZJ_ARTICLE_1_DISCUSS();
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
