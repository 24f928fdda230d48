/*
 * Inherits the id-only Request from the delete call and adds its own path and service. Callers set
 * request.id before posting.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Asked and answered as a delete is: the consignee's id. */
public class EcConsigneeSetdefaultApi extends EcConsigneeDeleteApi {
    /**
     * This constant hides the parent's, so the nested service posts here and not to
     * consignee/delete.
     */
    public static final String apiURI = "consignee/setDefault";

    public interface EcConsigneeSetdefaultService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> setDefaultConsignee(@FieldMap Map<String, Object> params);
    }
}
