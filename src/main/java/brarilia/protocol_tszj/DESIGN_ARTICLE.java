/*
 * Parses the entries of the kids home list. listFromJson makes one object per array entry and
 * fills it through fromJson, which reads the article id, designer id, cover image, title, designer
 * name, avatar and follow flag.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A designer's article in the kids home list; design_id is the designer's user id, interest whether the signed-in user follows them. */
public class DESIGN_ARTICLE {
    public int article_id;
    public int design_id;
    public String imgUrl;
    public String title;
    public String user_name;
    public String headimgurl;
    public boolean interest;

    public void fromJson(JSONObject json) {
        article_id = json.optInt("article_id");
        design_id = json.optInt("design_id");
        imgUrl = json.optString("imgUrl");
        title = json.optString("title");
        user_name = json.optString("user_name");
        headimgurl = json.optString("headimgurl");
        // optBoolean gives false when the key is absent, so a missing flag reads as not following.
        interest = json.optBoolean("interest");
    }

    public static ArrayList<DESIGN_ARTICLE> listFromJson(JSONArray array) {
        ArrayList<DESIGN_ARTICLE> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            DESIGN_ARTICLE item = new DESIGN_ARTICLE();
            // Each entry gets a fresh object, so no state carries over from one entry to the next.
            item.fromJson(array.optJSONObject(i));
            list.add(item);
        }
        return list;
    }
}
