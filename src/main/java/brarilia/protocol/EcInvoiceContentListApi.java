/*
 * Fetches the invoice content options with a POST that takes no parameters. Response.fromJson
 * builds the list from the reply's contents array through a generic listFromJson, which is given
 * INVOICE_CONTENT::new to create each element.
 */
package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

import foundation.network.wrapper.HttpApi;
import retrofit2.http.POST;
import rx.Observable;

public class EcInvoiceContentListApi extends HttpApi {
    public static final String apiURI = "invoice/content/list";

    public Response response = new Response();

    public static class Response {
        public ArrayList<INVOICE_CONTENT> contents = new ArrayList<>();

        public void fromJson(JSONObject json) {
            contents = INVOICE_CONTENT.listFromJson(json.optJSONArray("contents"), INVOICE_CONTENT::new);
        }
    }

    public interface InvoiceContentListService {
        @POST(apiURI)
        Observable<JSONObject> getInvoiceContentList();
    }
}
