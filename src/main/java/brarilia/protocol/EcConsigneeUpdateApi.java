package brarilia.protocol;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Asked and answered as an add is, with the consignee's id. */
public class EcConsigneeUpdateApi extends EcConsigneeAddApi {
    public static final String apiURI = "consignee/update";

    public interface EcConsigneeUpdateService {
        @FormUrlEncoded
        @POST(apiURI)
        Observable<JSONObject> updateConsignee(@FieldMap Map<String, Object> params);
    }
}
