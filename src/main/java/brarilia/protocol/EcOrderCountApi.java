/*
 * Reads per-status order counts with a POST to order/count that takes no parameters.
 * Response.fromJson copies four counters from the reply's top-level keys.
 */
package brarilia.protocol;

import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

/** The signed-in user's orders counted by status. */
public class EcOrderCountApi extends HttpApi {
    public static final String apiURI = "order/count";

    public Response response = new Response();

    public static class Response {
        public int created;
        public int paid;
        public int delivering;
        public int deliveried;

        public void fromJson(JSONObject json) {
            // optInt gives 0 for any absent key, so a status missing from the reply counts as
            // none; for example, a reply holding only paid leaves created at 0.
            created = json.optInt("created");
            paid = json.optInt("paid");
            delivering = json.optInt("delivering");
            deliveried = json.optInt("deliveried");
        }
    }

    public interface EcOrderCountService {
        @POST(apiURI)
        Observable<JSONObject> getOrderCount();
    }
}
