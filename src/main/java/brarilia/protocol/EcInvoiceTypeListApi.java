/*
 * Fetches the invoice type options with a POST that takes no parameters. Response.fromJson builds
 * the list from the reply's types array through a generic listFromJson, which is given
 * INVOICE_TYPE::new to create each element.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcInvoiceTypeListApi extends HttpApi {
    public static final String apiURI = "invoice/type/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<INVOICE_TYPE> types = new ArrayList<>();

        public void fromJson(JSONObject json) {
            types = INVOICE_TYPE.listFromJson(json.optJSONArray("types"), INVOICE_TYPE::new);
        }
    }

    public interface InvoiceTypeListService {
        @POST(apiURI)
        Observable<JSONObject> getInvoiceTypeList();
    }
}
