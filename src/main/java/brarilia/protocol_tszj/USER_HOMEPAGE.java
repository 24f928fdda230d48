/*
 * Holds a user's home page profile. fromJson fills it in place with opt getters, so absent keys
 * read as 0 or "" instead of failing.
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

/** A user's home page: interest_count = users followed, fans_count = followers, pay_points = points, idiograph = signature. */
public class USER_HOMEPAGE {
    public int user_id;
    public String nickname;
    public String img;
    public String idiograph;
    public int interest_count;
    public int fans_count;
    public int pay_points;

    /**
     * Every field is overwritten on each call, so one instance can be reused for a newer reply.
     */
    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        nickname = json.optString("nickname");
        img = json.optString("img");
        idiograph = json.optString("idiograph");
        interest_count = json.optInt("interest_count");
        fans_count = json.optInt("fans_count");
        pay_points = json.optInt("pay_points");
    }
}
