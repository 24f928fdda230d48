/*
 * Parses a JSON array of id and name pairs into a list of any INVOICE_OPTION subclass. The factory
 * creates each element, so INVOICE_TYPE and INVOICE_CONTENT each get lists of their own type.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.function.Supplier;

/** An invoice choice the server lists: a type or a content. */
public class INVOICE_OPTION implements Serializable {
    public int id;
    public String name;

    public static <T extends INVOICE_OPTION> ArrayList<T> listFromJson(JSONArray array, Supplier<T> factory) {
        ArrayList<T> list = new ArrayList<>();
        // A null array stops the loop at once, giving an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            T item = factory.get();
            item.id = json.optInt("id");
            item.name = json.optString("name");
            list.add(item);
        }
        return list;
    }
}
