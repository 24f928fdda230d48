/*
 * Fetches the article label list. The service posts to apiURI with no fields, and
 * Response.fromJson replaces labels with the result of ChoiceLabelBean.listFromJson.
 */
package brarilia.protocol_tszj;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class UserArticleLabelListApi extends HttpApi {
    public static final String apiURI = "article/labels";

    public Response response = new Response();

    public static class Response {
        public ArrayList<ChoiceLabelBean> labels = new ArrayList<>();

        public void fromJson(JSONObject json) {
            labels = ChoiceLabelBean.listFromJson(json.optJSONArray("labels"));
        }
    }

    public interface UserArticleLabelListService {
        /**
         * No form encoding is declared, because the method sends no fields.
         */
        @POST(apiURI)
        Observable<JSONObject> getLabels();
    }
}
