package brarilia.protocol;

import org.json.JSONObject;

import java.util.ArrayList;

/** An order's parcel: its number (empty while nothing is shipped), address, order time in seconds and trace. */
public class EcShippingStatusGetResponse {
    public String order_sn;
    public String address;
    public long add_time;
    public ArrayList<SHIPPING_TRACE> traces = new ArrayList<>();

    public void fromJson(JSONObject json) {
        order_sn = json.optString("order_sn");
        address = json.optString("address");
        add_time = json.optLong("add_time");
        traces = SHIPPING_TRACE.listFromJson(json.optJSONArray("traces"));
    }
}
