/*
 * Parses a parcel's trace lines from a JSON array, keeping the array's order. time is left as the
 * server's string.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** One line of a parcel's trace: when, and what happened. */
public class SHIPPING_TRACE implements Serializable {
    public String time;
    public String content;

    public static ArrayList<SHIPPING_TRACE> listFromJson(JSONArray array) {
        ArrayList<SHIPPING_TRACE> list = new ArrayList<>();
        // A null array yields an empty list rather than failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SHIPPING_TRACE trace = new SHIPPING_TRACE();
            trace.time = json.optString("time");
            trace.content = json.optString("content");
            list.add(trace);
        }
        return list;
    }
}
