/*
 * Holds a user's id and mobile read from JSON, and reports whether a mobile is present.
 */
package brarilia.protocol;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class USER {
    public String id;
    public String mobile;

    public void fromJson(JSONObject json) throws JSONException {
        id = json.optString("id");
        mobile = json.optString("mobile");
    }

    /** The user has a bound phone. */
    public boolean IsCompleted() {
        // A missing mobile is stored as "", which counts as empty here.
        return !TextUtils.isEmpty(mobile);
    }
}
