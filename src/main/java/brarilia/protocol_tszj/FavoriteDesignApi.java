/*
 * Posts request.article_id as a form field to design/favorite; the answer comes back as a raw
 * JSONObject, since the class has no Response type to parse it.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class FavoriteDesignApi extends HttpApi {
    public static final String apiURI = "design/favorite";

    public Request request = new Request();

    public static class Request {
        public int article_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("article_id", article_id);
            return json;
        }
    }

    public interface FavoriteDesignService {
        /**
         * FieldMap sends each entry of the map as one form field of the POST body.
         */
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> favoriteDesign(@FieldMap Map<String, Object> params);
    }
}
