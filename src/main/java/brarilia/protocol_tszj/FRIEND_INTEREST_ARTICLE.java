package brarilia.protocol_tszj;

import org.json.JSONObject;

/** An article praised by a user the viewer follows: the friend's id and nickname, and the article. */
public class FRIEND_INTEREST_ARTICLE {
    public int user_id;
    public String friend_nick;
    public INTEREST_ARTICLE article = new INTEREST_ARTICLE();

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        friend_nick = json.optString("friend_nick");
        article.fromJson(json.optJSONObject("article"));
    }
}
