/*
 * Holds one user entry of the user/interest/list answer, read key by key with defaults of 0, false
 * or an empty string. It carries the img, nickname and is_interest subset of INTEREST_USER_INFO's
 * fields.
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

public class Mine_interest_info {
    public int user_id;
    public String img;
    public String nickname;
    public int article_count;
    public int interested_count;
    public boolean is_interest;

    public void fromJson(JSONObject json) {
        user_id = json.optInt("user_id");
        img = json.optString("img");
        nickname = json.optString("nickname");
        article_count = json.optInt("article_count");
        interested_count = json.optInt("interested_count");
        is_interest = json.optBoolean("is_interest");
    }
}
