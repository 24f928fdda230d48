/*
 * Fetches the saved delivery addresses with a POST to consignee/list that takes no parameters.
 * Response.fromJson replaces consignees with the list that CONSIGNEE.listFromJson builds from the
 * reply's consignees array.
 */
package brarilia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcConsigneeListApi extends HttpApi {
    public static final String apiURI = "consignee/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<CONSIGNEE> consignees = new ArrayList<>();

        public void fromJson(JSONObject json) throws JSONException {
            consignees = CONSIGNEE.listFromJson(json.optJSONArray("consignees"));
        }
    }

    public interface EcConsigneeListService {
        @POST(apiURI)
        Observable<JSONObject> getConsigneeList();
    }
}
