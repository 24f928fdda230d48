package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Asked as a send is; answers an error when the mobile is already registered. */
public class EcAuthMobileVerifyApi extends EcAuthMobileSendApi {
    public static final String apiURI = "auth/mobile/verify";

    public interface EcAuthMobileVerifyService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> verifyMobile(@FieldMap Map<String, Object> params);
    }
}
