/*
 * Parses shipping options from a JSON array. Each option has an id, a name, a description, a fee
 * kept as a string and an is_additional flag.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class SHIPPING_VENDOR implements Serializable {
    public String id;
    public String name;
    public String desc;
    public String fee;
    public boolean is_additional;

    public static ArrayList<SHIPPING_VENDOR> listFromJson(JSONArray array) {
        ArrayList<SHIPPING_VENDOR> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SHIPPING_VENDOR vendor = new SHIPPING_VENDOR();
            vendor.id = json.optString("id");
            vendor.name = json.optString("name");
            vendor.desc = json.optString("desc");
            // fee stays a string, so any arithmetic with it needs parsing by the caller first.
            vendor.fee = json.optString("fee");
            // A missing is_additional reads as false.
            vendor.is_additional = json.optBoolean("is_additional");
            list.add(vendor);
        }
        return list;
    }
}
