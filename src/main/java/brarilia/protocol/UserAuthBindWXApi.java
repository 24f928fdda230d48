package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Asked and answered as the QQ binding is, for the WeChat login. */
public class UserAuthBindWXApi extends UserAuthBindQQApi {
    public static final String apiURI = "auth/bind/wx";

    public interface UserAuthBindWXService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> bind(@FieldMap Map<String, Object> params);
    }
}
