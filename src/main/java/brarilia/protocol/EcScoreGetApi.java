/*
 * Fetches a single score number with a parameterless POST to apiURI. Response.fromJson reads it,
 * and a missing score reads as 0.
 */
package brarilia.protocol;

import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcScoreGetApi extends HttpApi {
    public static final String apiURI = "score/get";

    public Response response = new Response();

    public static class Response {
        public int score;

        public void fromJson(JSONObject json) {
            score = json.optInt("score");
        }
    }

    public interface EcScoreGetService {
        @POST(apiURI)
        Observable<JSONObject> getScore();
    }
}
