/*
 * Parses withdrawal records from JSON, one per entry through fromJson. amount, memo, status and
 * time are kept as the server's strings.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class WITHDRAW implements Serializable {
    public String amount;
    public String memo;
    /**
     * status is an unparsed string; its values are not checked here.
     */
    public String status;
    public String add_time;

    public static ArrayList<WITHDRAW> listFromJson(JSONArray array) {
        ArrayList<WITHDRAW> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // A null array yields an empty list.
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }

    public static WITHDRAW fromJson(JSONObject json) {
        WITHDRAW withdraw = new WITHDRAW();
        withdraw.amount = json.optString("amount");
        withdraw.memo = json.optString("memo");
        withdraw.status = json.optString("status");
        withdraw.add_time = json.optString("add_time");
        return withdraw;
    }
}
