/*
 * Holds a page of recommended products. fromJson replaces products with a new list and updates
 * paged in place, so paged keeps its old values when the answer lacks it.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

public class EcRecommendProductListResponse {
    public ArrayList<PRODUCT> products = new ArrayList<>();
    public PAGINATED paged = new PAGINATED();

    public void fromJson(JSONObject json) {
        products = PRODUCT.listFromJson(json.optJSONArray("products"));
        paged.fromJson(json.optJSONObject("paged"));
    }
}
