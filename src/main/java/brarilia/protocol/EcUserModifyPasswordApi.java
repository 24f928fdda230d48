/*
 * Changes the user's password. Request.toJson puts old_password and password into a JSONObject,
 * and the service posts a parameter map as form fields to apiURI; no response class is parsed
 * here.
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

public class EcUserModifyPasswordApi extends HttpApi {
    public static final String apiURI = "user/password/modify";

    public Request request = new Request();

    public static class Request {
        public String old_password;
        public String password;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // put with a null value stores no key, so an unset field is simply absent from the
            // result.
            json.put("old_password", old_password);
            json.put("password", password);
            return json;
        }
    }

    public interface EcUserModifyPasswordService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> modifyPassword(@FieldMap Map<String, Object> params);
    }
}
