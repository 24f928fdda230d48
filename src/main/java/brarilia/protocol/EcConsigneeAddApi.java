/*
 * Saves a delivery address. Request's name, mobile, region id, address and zip code go as form
 * fields to consignee/add. Response.fromJson fills a CONSIGNEE from the reply's consignee object.
 * The update call extends this class and reuses both Request and Response.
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

public class EcConsigneeAddApi extends HttpApi {
    public static final String apiURI = "consignee/add";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public String id;
        public String name;
        public String mobile;
        public String region_id;
        public String address;
        public String zip_code;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt omits id while it is null, as for a new address; setting it makes the same
            // Request usable by the update subclass.
            json.putOpt("id", id);
            json.put("name", name);
            json.put("mobile", mobile);
            json.put("region_id", region_id);
            json.put("address", address);
            json.put("zip_code", zip_code);
            return json;
        }
    }

    public static class Response {
        public CONSIGNEE consignee = new CONSIGNEE();

        public void fromJson(JSONObject json) throws JSONException {
            // getJSONObject throws JSONException when consignee is missing, so CONSIGNEE.fromJson
            // is skipped and the field keeps its prior state.
            consignee.fromJson(json.getJSONObject("consignee"));
        }
    }

    public interface EcConsigneeAddService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> addConsignee(@FieldMap Map<String, Object> params);
    }
}
