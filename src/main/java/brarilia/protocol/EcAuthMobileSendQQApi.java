package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Sends a code for binding the mobile to a QQ login. */
public class EcAuthMobileSendQQApi extends EcAuthMobileSendApi {
    public static final String apiURI = "auth/mobile/send/qq";

    public interface EcAuthMobileSendQQService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> sendCode(@FieldMap Map<String, Object> params);
    }
}
