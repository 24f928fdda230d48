package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Sends a code for binding the mobile to a WeChat login. */
public class EcAuthMobileSendWXApi extends EcAuthMobileSendApi {
    public static final String apiURI = "auth/mobile/send/wx";

    public interface EcAuthMobileSendWXService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> sendCode(@FieldMap Map<String, Object> params);
    }
}
