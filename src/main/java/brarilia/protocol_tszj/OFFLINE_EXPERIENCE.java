/*
 * Turns an array of offline event cards into objects, reading the four keys of each element inline
 * instead of through a fromJson method.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** An offline event's card: status 0 not started, 1 under way, 2 finished. */
public class OFFLINE_EXPERIENCE {
    public int id;
    public String img;
    public String title;
    public int status;

    public static ArrayList<OFFLINE_EXPERIENCE> listFromJson(JSONArray array) {
        ArrayList<OFFLINE_EXPERIENCE> list = new ArrayList<>();
        // A null array gives an empty list. A missing status key reads as 0, the same value that
        // means not started.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            OFFLINE_EXPERIENCE item = new OFFLINE_EXPERIENCE();
            item.id = json.optInt("id");
            item.img = json.optString("img");
            item.title = json.optString("title");
            item.status = json.optInt("status");
            list.add(item);
        }
        return list;
    }
}
