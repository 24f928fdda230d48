/*
 * Maps a suggested-user entry of a JSON answer onto the fields of the same names; listFromJson
 * turns an array of them into a list in array order.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A suggested user: user_interested_count is the user's number of fans. */
public class INTEREST_DYNC_INFO {
    public int user_id;
    public String headimgurl;
    public String user_nick;
    public int user_article_count;
    public int user_interested_count;
    /**
     * Read with optBoolean, so a missing key gives false, and the strings "true" and "false" are
     * accepted as well.
     */
    public boolean is_interest;

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        headimgurl = json.optString("headimgurl");
        user_nick = json.optString("user_nick");
        user_article_count = json.optInt("user_article_count");
        user_interested_count = json.optInt("user_interested_count");
        is_interest = json.optBoolean("is_interest");
    }

    public static ArrayList<INTEREST_DYNC_INFO> listFromJson(JSONArray array) {
        ArrayList<INTEREST_DYNC_INFO> list = new ArrayList<>();
        // A null array, as optJSONArray gives for a missing key, returns an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            INTEREST_DYNC_INFO item = new INTEREST_DYNC_INFO();
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
