/*
 * Requests the region list with a parameterless POST to apiURI, and the answer goes into an
 * EcRegionListResponse.
 */
package brarilia.protocol;

import org.json.JSONObject;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcRegionListApi extends HttpApi {
    public static final String apiURI = "region/list";

    public EcRegionListResponse response = new EcRegionListResponse();

    public interface EcRegionListService {
        @POST(apiURI)
        Observable<JSONObject> getRegionList();
    }
}
