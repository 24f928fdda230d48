/*
 * Fetches brands with a POST to brand/list that takes no parameters. Response.fromJson replaces
 * brands with the list that BRAND.listFromJson builds from the reply's brands array.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcBrandListApi extends HttpApi {
    public static final String apiURI = "brand/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<BRAND> brands = new ArrayList<>();

        public void fromJson(JSONObject json) {
            // optJSONArray gives null for a missing key, so the result then depends on how
            // BRAND.listFromJson handles null.
            brands = BRAND.listFromJson(json.optJSONArray("brands"));
        }
    }

    public interface EcBrandListService {
        @POST(apiURI)
        Observable<JSONObject> getBrands();
    }
}
