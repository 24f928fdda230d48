/*
 * Turns the answer's regions array into a REGION list, or an empty list when the array is missing.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class EcRegionListResponse {
    public ArrayList<REGION> regions = new ArrayList<>();

    public void fromJson(JSONObject json) throws JSONException {
        regions = REGION.listFromJson(json.optJSONArray("regions"));
    }
}
