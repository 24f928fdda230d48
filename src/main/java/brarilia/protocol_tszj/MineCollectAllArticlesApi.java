package brarilia.protocol_tszj;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** The articles a user has collected: asked and answered as a user's own articles are. */
public class MineCollectAllArticlesApi extends MineArticlesApi {
    public static final String apiURI = "user/collect/articles";

    public interface AllArticlesService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> getAllArticles(@FieldMap Map<String, Object> params);
    }
}
