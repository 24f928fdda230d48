/*
 * Parses a JSON array of referral bonus records. amount and add_time stay as the server's strings,
 * with no number or date parsing.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A bonus earned from a referred member. */
public class RECOMMEND_BONUS {
    public String member;
    public String amount;
    public String add_time;

    public static ArrayList<RECOMMEND_BONUS> listFromJson(JSONArray array) {
        ArrayList<RECOMMEND_BONUS> list = new ArrayList<>();
        // A null array yields an empty list, and absent keys read as empty strings.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            RECOMMEND_BONUS bonus = new RECOMMEND_BONUS();
            bonus.member = json.optString("member");
            bonus.amount = json.optString("amount");
            bonus.add_time = json.optString("add_time");
            list.add(bonus);
        }
        return list;
    }
}
