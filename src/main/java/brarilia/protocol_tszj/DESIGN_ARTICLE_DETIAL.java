/*
 * Holds the full data of one designer article, read from JSON by fromJson, which copies each key
 * into the field of the same name. Beside the text and URLs, it carries three counts and three
 * flags for praise, favorite and follow.
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

import java.io.Serializable;

/** A designer's article; sjs_content is the URL of its web page; the flags are the signed-in user's. */
public class DESIGN_ARTICLE_DETIAL implements Serializable {
    public int article_id;
    public int design_id;
    public String headimgurl;
    public String user_name;
    public String title;
    public String content;
    public String imgUrl;
    public String sjs_content;
    public String share_url;
    public int praiseCount;
    public int favoriteCount;
    public int discussCount;
    public boolean praise;
    public boolean favorite;
    public boolean interest;

    /**
     * fromJson overwrites every field, so calling it again with a newer reply refreshes the whole
     * object. Absent keys reset fields to "", 0 or false rather than keeping the old values.
     */
    public void fromJson(JSONObject json) {
        article_id = json.optInt("article_id");
        design_id = json.optInt("design_id");
        headimgurl = json.optString("headimgurl");
        user_name = json.optString("user_name");
        title = json.optString("title");
        content = json.optString("content");
        imgUrl = json.optString("imgUrl");
        sjs_content = json.optString("sjs_content");
        share_url = json.optString("share_url");
        // The counts are ints, and missing or non-numeric values read as 0.
        praiseCount = json.optInt("praiseCount");
        favoriteCount = json.optInt("favoriteCount");
        discussCount = json.optInt("discussCount");
        praise = json.optBoolean("praise");
        favorite = json.optBoolean("favorite");
        interest = json.optBoolean("interest");
    }
}
