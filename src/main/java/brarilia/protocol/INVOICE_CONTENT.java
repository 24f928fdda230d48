package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class INVOICE_CONTENT implements Serializable {
    public int id;
    public String name;

    public static ArrayList<INVOICE_CONTENT> listFromJson(JSONArray array) {
        ArrayList<INVOICE_CONTENT> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            INVOICE_CONTENT item = new INVOICE_CONTENT();
            item.id = json.optInt("id");
            item.name = json.optString("name");
            list.add(item);
        }
        return list;
    }
}
