/*
 * Holds one article card from a user's article or collection list. fromJson copies each key into
 * the field of the same name, giving 0, false or an empty string for a missing key.
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

public class MineCollectData {
    public int id;
    public String img_url;
    public String title;
    public String user_img;
    public String user_nick;
    public int user_id;
    public boolean praised_4_me;
    public int praise_count;

    public void fromJson(JSONObject json) {
        id = json.optInt("id");
        img_url = json.optString("img_url");
        title = json.optString("title");
        user_img = json.optString("user_img");
        user_nick = json.optString("user_nick");
        user_id = json.optInt("user_id");
        praised_4_me = json.optBoolean("praised_4_me");
        praise_count = json.optInt("praise_count");
    }
}
