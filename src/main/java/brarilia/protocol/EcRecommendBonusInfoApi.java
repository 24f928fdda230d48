/*
 * Reads the recommend bonus summary with a parameterless POST to apiURI, and Response.fromJson
 * parses the answer.
 */
package brarilia.protocol;

import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcRecommendBonusInfoApi extends HttpApi {
    public static final String apiURI = "recommend/bonus/info";

    public Response response = new Response();

    public static class Response {
        public BONUS_INFO bonus_info = new BONUS_INFO();

        public void fromJson(JSONObject json) {
            // A fresh BONUS_INFO on each parse keeps values from an earlier answer out of this
            // one.
            bonus_info = new BONUS_INFO();
            bonus_info.fromJson(json.optJSONObject("bonus_info"));
        }
    }

    public interface EcRecommendBonusInfoService {
        @POST(apiURI)
        Observable<JSONObject> getBonusInfo();
    }
}
