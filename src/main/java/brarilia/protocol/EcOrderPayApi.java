/*
 * Starts payment for an order. The id is posted to order/pay. Response.fromJson sets alipay to
 * what PAYMENT_ALIPAY.fromJson builds from the reply's alipay object.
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

public class EcOrderPayApi extends HttpApi {
    public static final String apiURI = "order/pay";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            return json;
        }
    }

    public static class Response {
        /**
         * Null until fromJson succeeds.
         */
        public PAYMENT_ALIPAY alipay;

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when alipay is missing or not an object, so
            // alipay is not assigned.
            alipay = PAYMENT_ALIPAY.fromJson(json.getJSONObject("alipay"));
        }
    }

    public interface EcOrderPayService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> payOrder(@FieldMap Map<String, Object> params);
    }
}
