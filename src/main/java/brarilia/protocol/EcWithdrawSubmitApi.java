/*
 * Submits a withdrawal. Request.toJson sends the amount and memo, and the service posts them as
 * form fields to apiURI. Response.fromJson reads back the WITHDRAW record the answer carries.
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

public class EcWithdrawSubmitApi extends HttpApi {
    public static final String apiURI = "withdraw/submit";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        /**
         * amount is a string, so it is sent exactly as set, with no numeric conversion on the
         * client.
         */
        public String amount;
        public String memo;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("amount", amount);
            json.put("memo", memo);
            return json;
        }
    }

    public static class Response {
        public WITHDRAW withdraw;

        public void fromJson(JSONObject json) {
            // Unlike the product and shop lookups, a missing withdraw object raises no
            // JSONException here; optJSONObject hands null on to WITHDRAW.fromJson.
            withdraw = WITHDRAW.fromJson(json.optJSONObject("withdraw"));
        }
    }

    public interface EcWithdrawSubmitService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> withdrawSubmit(@FieldMap Map<String, Object> params);
    }
}
