/*
 * Posts request.article_id to article/praise and keeps the answer's praised_4_me flag in
 * Response.mIsSuccess.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class PraiseArticleApi extends HttpApi {
    public static final String apiURI = "article/praise";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request {
        public int article_id;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("article_id", article_id);
            return json;
        }
    }

    public static class Response {
        /**
         * Holds the praise state that the answer reports, read from praised_4_me, the same key
         * INTEREST_ARTICLE reads. A missing key reads as false.
         */
        public boolean mIsSuccess;

        public void fromJson(JSONObject json) throws JSONException {
            // optBoolean also accepts the strings "true" and "false", in any letter case.
            mIsSuccess = json.optBoolean("praised_4_me");
        }
    }

    public interface PraiseArticleService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> praiseArticle(@FieldMap Map<String, Object> params);
    }
}
