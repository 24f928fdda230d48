/*
 * Reads the user's balance with a parameterless POST to apiURI. The amount is kept as a string,
 * and a missing balance reads as an empty string.
 */
package brarilia.protocol;

import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcUserBalanceApi extends HttpApi {
    public static final String apiURI = "user/balance";

    public Response response = new Response();

    public static class Response {
        public String balance;

        public void fromJson(JSONObject json) {
            balance = json.optString("balance");
        }
    }

    public interface EcUserBalanceService {
        @POST(apiURI)
        Observable<JSONObject> getBalance();
    }
}
