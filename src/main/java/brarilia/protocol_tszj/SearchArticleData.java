/*
 * Holds one article search hit; the static listFromJson builds a list of them from a JSON array.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An article found by a search; is_praised tells whether the signed-in user praised it. */
public class SearchArticleData {
    public int id;
    public String article_img;
    public String title;
    public String user_img;
    public String user_nick;
    public int user_id;
    public boolean is_praised;
    public int praise_count;

    /**
     * Builds a fresh list on every call, and the null check sits in the loop condition, so a null
     * array yields an empty list. Each field is read with an opt getter, so a missing key becomes
     * 0, false or "" rather than an error: {"id":7,"title":"a"} gives id 7, title "a",
     * praise_count 0 and is_praised false.
     */
    public static ArrayList<SearchArticleData> listFromJson(JSONArray array) {
        ArrayList<SearchArticleData> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SearchArticleData item = new SearchArticleData();
            item.id = json.optInt("id");
            item.article_img = json.optString("article_img");
            item.title = json.optString("title");
            item.user_img = json.optString("user_img");
            item.user_nick = json.optString("user_nick");
            item.user_id = json.optInt("user_id");
            item.is_praised = json.optBoolean("is_praised");
            item.praise_count = json.optInt("praise_count");
            list.add(item);
        }
        return list;
    }
}
