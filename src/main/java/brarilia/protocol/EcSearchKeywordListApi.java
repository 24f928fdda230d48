/*
 * Loads the search keyword list with a parameterless POST to apiURI. Response.fromJson turns the
 * keywords array into KEYWORD objects, or into an empty list when the array is absent.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcSearchKeywordListApi extends HttpApi {
    public static final String apiURI = "search/keyword/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<KEYWORD> keywords = new ArrayList<>();

        public void fromJson(JSONObject json) {
            keywords = KEYWORD.listFromJson(json.optJSONArray("keywords"));
        }
    }

    public interface EcSearchKeywordListService {
        @POST(apiURI)
        Observable<JSONObject> getKeywords();
    }
}
