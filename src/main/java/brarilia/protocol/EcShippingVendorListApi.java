/*
 * Fetches the shipping vendor list with a parameterless POST to apiURI. Response.fromJson replaces
 * vendors with a SHIPPING_VENDOR list, which is empty when the answer has no vendors array.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcShippingVendorListApi extends HttpApi {
    public static final String apiURI = "shipping/vendor/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<SHIPPING_VENDOR> vendors = new ArrayList<>();

        public void fromJson(JSONObject json) {
            vendors = SHIPPING_VENDOR.listFromJson(json.optJSONArray("vendors"));
        }
    }

    public interface EcShippingVendorListService {
        @POST(apiURI)
        Observable<JSONObject> getShippingVendors();
    }
}
