package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

/** The signed-in user's score total, from the same endpoint as EcScoreGetApi. */
public class MineBalanceTotalApi extends HttpApi {
    public static final String apiURI = "score/get";

    public Response response = new Response();

    public static class Response {
        public int score;

        public void fromJson(JSONObject json) throws JSONException {
            score = json.optInt("score");
        }
    }

    public interface MineBalanceTotalService {
        @POST(apiURI)
        Observable<JSONObject> getBalance();
    }
}
