package brarilia.protocol;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

public class PHOTO implements Serializable {
    public String thumb;

    public static ArrayList<PHOTO> listFromJson(JSONArray array) {
        ArrayList<PHOTO> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            PHOTO photo = new PHOTO();
            photo.thumb = array.optJSONObject(i).optString("thumb");
            list.add(photo);
        }
        return list;
    }
}
