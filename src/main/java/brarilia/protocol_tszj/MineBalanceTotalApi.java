package brarilia.protocol_tszj;

import org.json.JSONObject;

import brarilia.protocol.EcScoreGetApi;
import retrofit2.http.POST;
import rx.Observable;

/** The signed-in user's score total: EcScoreGetApi's call, under the name that the mine tab's answers match. */
public class MineBalanceTotalApi extends EcScoreGetApi {

    public interface MineBalanceTotalService {
        @POST(apiURI)
        Observable<JSONObject> getBalance();
    }
}
