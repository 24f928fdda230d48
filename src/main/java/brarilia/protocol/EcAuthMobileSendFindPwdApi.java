/*
 * Reuses the inherited mobile-only Request and declares a separate path and service. Only the
 * endpoint differs from the base send call.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Sends a password-reset code to a registered mobile. */
public class EcAuthMobileSendFindPwdApi extends EcAuthMobileSendApi {
    /**
     * This constant hides the parent's, so the nested service posts to this path and not to
     * auth/mobile/send.
     */
    public static final String apiURI = "auth/mobile/send/findpwd";

    public interface EcAuthMobileSendFindPwdService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> sendCode(@FieldMap Map<String, Object> params);
    }
}
