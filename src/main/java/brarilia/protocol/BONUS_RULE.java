package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One referral level: its name, its bonus rate and how many members the user has on it. */
public class BONUS_RULE implements Serializable {
    public String name;
    public String percent;
    public int members;

    public static ArrayList<BONUS_RULE> listFromJson(JSONArray array) {
        ArrayList<BONUS_RULE> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            BONUS_RULE rule = new BONUS_RULE();
            rule.name = json.optString("name");
            rule.percent = json.optString("percent");
            rule.members = json.optInt("members");
            list.add(rule);
        }
        return list;
    }
}
