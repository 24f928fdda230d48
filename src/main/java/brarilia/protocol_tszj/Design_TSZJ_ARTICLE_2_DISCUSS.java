package brarilia.protocol_tszj;

import org.json.JSONObject;

/** A reply to a comment on a designer's article; user_id is the reply's author. */
public class Design_TSZJ_ARTICLE_2_DISCUSS {
    public int user_id;
    public String headimgurl;
    public String user_name;
    public String discuss_content;
    public String discuss_time;

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        headimgurl = json.optString("headimgurl");
        user_name = json.optString("user_name");
        discuss_content = json.optString("discuss_content");
        discuss_time = json.optString("discuss_time");
    }
}
