/*
 * Holds a user's referral bonus summary read from one JSON object: two amounts as strings, a rule
 * text, a share link and the per-level rules.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

public class BONUS_INFO {
    public String recommend_amount;
    public String bonus_amount;
    public String rule_desc;
    public String shared_link;
    public ArrayList<BONUS_RULE> rules = new ArrayList<>();

    public void fromJson(JSONObject json) {
        // optString gives an empty string for a missing key, so none of these fields becomes null.
        recommend_amount = json.optString("recommend_amount");
        bonus_amount = json.optString("bonus_amount");
        rule_desc = json.optString("rule_desc");
        shared_link = json.optString("shared_link");
        // A missing rules array gives an empty list, because BONUS_RULE.listFromJson loops only
        // over a non-null array.
        rules = BONUS_RULE.listFromJson(json.optJSONArray("rules"));
    }
}
