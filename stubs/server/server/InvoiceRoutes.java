// Stand-in for the app's backend HTTP API: the invoice endpoints.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class InvoiceRoutes {

    static void register(ChildrenHomeServer s) {
        s.route("invoice/type/list", c -> {
            c.user();
            return new JSONObject().put("types", new JSONArray(s.table("invoice_types")));
        });
        s.route("invoice/content/list", c -> {
            c.user();
            return new JSONObject().put("contents", new JSONArray(s.table("invoice_contents")));
        });
    }
}
