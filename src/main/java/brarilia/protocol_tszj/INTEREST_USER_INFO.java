package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user in a follow, fan or search list. The answer carries the picture, nickname and follow flag under two names
 * each (img/user_img, nickname/user_nick, is_interest/is_interested), as the lists read one set or the other;
 * is_interest tells whether the signed-in user follows this one; interested_count is the number of fans.
 */
public class INTEREST_USER_INFO {
    public int user_id;
    public String img;
    public String nickname;
    public String user_img;
    public String user_nick;
    public int article_count;
    public int interested_count;
    public boolean is_interest;
    public boolean is_interested;

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        img = json.optString("img");
        nickname = json.optString("nickname");
        user_img = json.optString("user_img");
        user_nick = json.optString("user_nick");
        article_count = json.optInt("article_count");
        interested_count = json.optInt("interested_count");
        is_interest = json.optBoolean("is_interest");
        is_interested = json.optBoolean("is_interested");
    }

    public static ArrayList<INTEREST_USER_INFO> listFromJson(JSONArray array) {
        ArrayList<INTEREST_USER_INFO> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            INTEREST_USER_INFO item = new INTEREST_USER_INFO();
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
