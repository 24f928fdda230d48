/*
 * Looks up an order's shipping status. Request.toJson sends the order_id, and the service posts it
 * as a form field to apiURI. The answer is parsed into the separate EcShippingStatusGetResponse,
 * which holds the parcel number, address, time and trace.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class EcShippingStatusGetApi extends HttpApi {
    public static final String apiURI = "shipping/status/get";

    public Request request = new Request();
    public EcShippingStatusGetResponse response = new EcShippingStatusGetResponse();

    public static class Request {
        public String order_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("order_id", order_id);
            return json;
        }
    }

    public interface EcShippingStatusGetService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getShippingStatus(@FieldMap Map<String, Object> params);
    }
}
