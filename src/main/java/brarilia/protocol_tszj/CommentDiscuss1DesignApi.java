/*
 * Posts a new top-level comment on a designer article, built the same way as the article comment
 * but sent to design/discuss/add. The reply is emitted as raw JSON, and nothing here parses it.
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

public class CommentDiscuss1DesignApi extends HttpApi {
    public static final String apiURI = "design/discuss/add";

    public Request request = new Request();

    public static class Request {
        /**
         * The designer article's id; an unset int is sent as 0.
         */
        public int article_id;
        public String content;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("article_id", article_id);
            json.put("content", content);
            return json;
        }
    }

    public interface CommentDiscuss1DesignService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> commentArticle(@FieldMap Map<String, Object> params);
    }
}
