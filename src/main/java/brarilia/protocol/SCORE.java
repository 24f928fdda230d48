/*
 * Parses a JSON array of score records. The sign of score is kept, so gains and spendings share
 * one list.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One score record: points gained (above 0) or spent (below 0), why, and when. */
public class SCORE implements Serializable {
    public int score;
    public String desc;
    public String add_time;

    public static ArrayList<SCORE> listFromJson(JSONArray array) {
        ArrayList<SCORE> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SCORE record = new SCORE();
            // A missing score reads as 0, which is neither a gain nor a spend.
            record.score = json.optInt("score");
            record.desc = json.optString("desc");
            record.add_time = json.optString("add_time");
            list.add(record);
        }
        return list;
    }
}
