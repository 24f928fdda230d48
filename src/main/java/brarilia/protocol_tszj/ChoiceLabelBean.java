/*
 * Parses article labels from a JSON array into pairs of id and name.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An article label. */
public class ChoiceLabelBean {
    public int id;
    public String label_name;

    public static ArrayList<ChoiceLabelBean> listFromJson(JSONArray array) {
        ArrayList<ChoiceLabelBean> list = new ArrayList<>();
        // A null array yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ChoiceLabelBean item = new ChoiceLabelBean();
            // A missing or non-numeric id reads as 0, so it can't be told from a real id of 0.
            item.id = json.optInt("id");
            item.label_name = json.optString("label_name");
            list.add(item);
        }
        return list;
    }
}
