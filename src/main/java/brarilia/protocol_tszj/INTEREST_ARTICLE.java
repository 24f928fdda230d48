/*
 * Holds one article card read from a JSON answer: fromJson copies each key into the field of the
 * same name, and listFromJson builds one object per array element. A missing key leaves a default
 * instead of failing, as org.json's opt methods give: 0 for numbers, false for flags and an empty
 * string for text.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class INTEREST_ARTICLE implements Serializable {
    public int id;
    public int user_id;
    public String user_nick;
    public String user_img;
    public String label;
    public String title;
    public String content;
    /**
     * Starts empty and is only appended to, because fromJson adds to it without clearing it first.
     */
    public ArrayList<String> img_urls = new ArrayList<>();
    public String share_url;
    public int praise_count;
    public int favorite_count;
    public int discuss_count;
    public boolean praised_4_me;
    public boolean favorite_4_me;
    public boolean interest_4_me;

    public void fromJson(JSONObject json) {
        id = json.optInt("id");
        user_id = json.optInt("user_id");
        user_nick = json.optString("user_nick");
        user_img = json.optString("user_img");
        label = json.optString("label");
        title = json.optString("title");
        content = json.optString("content");
        // A missing or non-array img_urls gives null here, and the null check in the loop then
        // adds nothing. optString turns an element that is not a string into text, so the number
        // 12 is stored as "12".
        JSONArray urls = json.optJSONArray("img_urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            img_urls.add(urls.optString(i));
        }
        share_url = json.optString("share_url");
        praise_count = json.optInt("praise_count");
        favorite_count = json.optInt("favorite_count");
        discuss_count = json.optInt("discuss_count");
        praised_4_me = json.optBoolean("praised_4_me");
        favorite_4_me = json.optBoolean("favorite_4_me");
        interest_4_me = json.optBoolean("interest_4_me");
    }

    public static ArrayList<INTEREST_ARTICLE> listFromJson(JSONArray array) {
        ArrayList<INTEREST_ARTICLE> list = new ArrayList<>();
        // A null array, as optJSONArray gives for a missing key, returns an empty list. Each
        // element gets a new object, so its img_urls starts empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            INTEREST_ARTICLE item = new INTEREST_ARTICLE();
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
