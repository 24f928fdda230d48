/*
 * Holds the text fields of a new article. toJson puts title, content, location, label_id, topic_id
 * and type into one JSON object, and the service posts a list of multipart parts to
 * article/publish.
 */
package brarilia.protocol_tszj;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import foundation.network.wrapper.HttpApi;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/** Sent as multipart/form-data: the request's fields as text parts, then one "images" part per photo. */
public class PublishArticleApi extends HttpApi {
    public static final String apiURI = "article/publish";

    public Request request = new Request();

    public static class Request {
        public String title;
        public String content;
        public String location;
        public int label_id;
        public int topic_id;
        public int type;

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so an unset title, content or
            // location is left out instead of being sent as null. The int fields always appear, as
            // 0 when unset.
            json.put("title", title);
            json.put("content", content);
            json.put("location", location);
            json.put("label_id", label_id);
            json.put("topic_id", topic_id);
            json.put("type", type);
            return json;
        }
    }

    public interface PublishArticleService {
        @Multipart
        @POST(apiURI)
        Observable<JSONObject> publishArticle(@Part List<MultipartBody.Part> parts);
    }
}
