/*
 * Parses a JSON array of product reviews into objects holding the reviewer's nickname, rating,
 * text, property text and time.
 */
package brarilia.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A product review: the evaluation of an order holding the product. */
public class REVIEW implements Serializable {
    public String nickname;
    public int rating;
    public String comment;
    public String property;
    public String add_time;

    public static ArrayList<REVIEW> listFromJson(JSONArray array) {
        ArrayList<REVIEW> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            REVIEW review = new REVIEW();
            review.nickname = json.optString("nickname");
            // A missing or non-numeric rating gives 0, so 0 can also mean the key was absent.
            review.rating = json.optInt("rating");
            review.comment = json.optString("comment");
            // The property text stays one plain string; it is not parsed into PRODUCT_PROPERTY
            // objects.
            review.property = json.optString("property");
            review.add_time = json.optString("add_time");
            list.add(review);
        }
        return list;
    }
}
