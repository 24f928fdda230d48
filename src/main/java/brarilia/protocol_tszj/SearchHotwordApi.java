/*
 * Loads the hot search words. The service posts to apiURI with no fields, and Response.fromJson
 * copies each returned string into hotwords in array order.
 */
package brarilia.protocol_tszj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

/** The hot words of the community search. */
public class SearchHotwordApi extends HttpApi {
    public static final String apiURI = "search/hotword";

    public Response response = new Response();

    public static class Response {
        public ArrayList<String> hotwords = new ArrayList<>();

        public void fromJson(JSONObject json) {
            // A new list on each parse keeps words from an earlier reply out of the current one; a
            // missing "hotwords" key leaves the list empty.
            hotwords = new ArrayList<>();
            JSONArray array = json.optJSONArray("hotwords");
            for (int i = 0; array != null && i < array.length(); i++) {
                hotwords.add(array.optString(i));
            }
        }
    }

    public interface SearchHotwordService {
        @POST(apiURI)
        Observable<JSONObject> searchHotword();
    }
}
