package brarilia.protocol;

import org.json.JSONObject;

import java.io.Serializable;

/** What the Alipay SDK is handed to pay an order. */
public class PAYMENT_ALIPAY implements Serializable {
    public String order_string;

    public static PAYMENT_ALIPAY fromJson(JSONObject json) {
        PAYMENT_ALIPAY alipay = new PAYMENT_ALIPAY();
        alipay.order_string = json.optString("order_string");
        return alipay;
    }
}
