/*
 * Holds a delivery address with its contact, region path and default flag, read from JSON.
 * fullAddress joins the region names and the street address into one display line.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CONSIGNEE implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String address;
    public String zip_code;
    public boolean is_default;
    public ArrayList<REGION> regions = new ArrayList<>();

    /** The region names, each followed by a space, then the street address. */
    public String fullAddress() {
        // Example: regions North and Lake with address 12 Pine Road give "North Lake 12 Pine
        // Road"; with no regions the result is the address alone.
        StringBuilder text = new StringBuilder();
        for (REGION region : regions) {
            text.append(region.name).append(" ");
        }
        return text + address;
    }

    public static ArrayList<CONSIGNEE> listFromJson(JSONArray array) throws JSONException {
        ArrayList<CONSIGNEE> list = new ArrayList<>();
        // A null array gives an empty list; each element goes through fromJson.
        for (int i = 0; array != null && i < array.length(); i++) {
            CONSIGNEE consignee = new CONSIGNEE();
            // getJSONObject throws when an element is not an object, which ends the whole list.
            consignee.fromJson(array.getJSONObject(i));
            list.add(consignee);
        }
        return list;
    }

    public void fromJson(JSONObject json) throws JSONException {
        id = json.optString("id");
        name = json.optString("name");
        mobile = json.optString("mobile");
        address = json.optString("address");
        zip_code = json.optString("zip_code");
        // optBoolean gives false when is_default is missing.
        is_default = json.optBoolean("is_default");
        regions = REGION.listFromJson(json.optJSONArray("regions"));
    }
}
