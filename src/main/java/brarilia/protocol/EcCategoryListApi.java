/*
 * Lists categories, optionally limited to one shop. The service posts Request's fields to
 * category/list. Replies are parsed by the shared EcCategoryListResponse.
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

public class EcCategoryListApi extends HttpApi {
    public static final String apiURI = "category/list";

    public Request request = new Request();
    public EcCategoryListResponse response = new EcCategoryListResponse();

    public static class Request {
        public String shop_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // putOpt skips a null shop_id, so leaving it unset sends no shop field at all.
            json.putOpt("shop_id", shop_id);
            return json;
        }
    }

    public interface EcCategoryListService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getCategories(@FieldMap Map<String, Object> params);
    }
}
