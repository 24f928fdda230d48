/*
 * Holds one reply; fromJson copies each field from JSON, and a missing key becomes 0 or "".
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

/** A reply to a comment; user_id is the reply's author. */
public class TSZJ_ARTICLE_2_DISCUSS {
    public int user_id;
    public String img_url;
    public String user_nick;
    public String content;
    public String time;

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        img_url = json.optString("img_url");
        user_nick = json.optString("user_nick");
        content = json.optString("content");
        time = json.optString("time");
    }
}
