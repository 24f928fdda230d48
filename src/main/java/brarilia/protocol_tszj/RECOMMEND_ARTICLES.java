/*
 * Builds recommended article cards from a JSON array, reading the keys of each element inline into
 * the fields of the same name.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A recommended article's card: article_img is its first photo. */
public class RECOMMEND_ARTICLES {
    public int id;
    public int user_id;
    public String article_img;
    public String title;
    public String user_img;
    public String user_nick;
    public boolean is_praised;
    public int praise_count;

    public static ArrayList<RECOMMEND_ARTICLES> listFromJson(JSONArray array) {
        ArrayList<RECOMMEND_ARTICLES> list = new ArrayList<>();
        // A null array gives an empty list, and the items keep the order of the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            RECOMMEND_ARTICLES item = new RECOMMEND_ARTICLES();
            item.id = json.optInt("id");
            item.user_id = json.optInt("user_id");
            item.article_img = json.optString("article_img");
            item.title = json.optString("title");
            item.user_img = json.optString("user_img");
            item.user_nick = json.optString("user_nick");
            // This answer names the praise flag is_praised, where INTEREST_ARTICLE and
            // MineCollectData read praised_4_me.
            item.is_praised = json.optBoolean("is_praised");
            item.praise_count = json.optInt("praise_count");
            list.add(item);
        }
        return list;
    }
}
