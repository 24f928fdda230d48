/*
 * Deletes a delivery address by id. Request.toJson yields a single id entry, and the service posts
 * it to consignee/delete. No Response is held, so the reply is not parsed here. The set-default
 * call extends this class to reuse the id-only Request.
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

public class EcConsigneeDeleteApi extends HttpApi {
    public static final String apiURI = "consignee/delete";

    public Request request = new Request();

    public static class Request {
        public String id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            return json;
        }
    }

    public interface EcConsigneeDeleteService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> deleteConsignee(@FieldMap Map<String, Object> params);
    }
}
