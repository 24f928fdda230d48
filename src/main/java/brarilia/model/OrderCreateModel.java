/*
 * Submits a new order built from cart goods, a consignee, a shipping choice and optional invoice
 * details, and keeps the order the server returns. createOrder fills a fresh request, sending each
 * absent invoice choice as id 0. It converts the request to a map for the Retrofit service and
 * subscribes with the caller's dialog under the API URI. On a zero error code, onNext parses the
 * reply, sets order and then calls the callback with the API object.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.CART_GOODS;
import brarilia.protocol.EcOrderCreateApi;
import brarilia.protocol.INVOICE_CONTENT;
import brarilia.protocol.INVOICE_TYPE;
import brarilia.protocol.ORDER;

public class OrderCreateModel extends BaseModel {

    public OrderCreateModel(Context context) {
        super(context);
    }

    private EcOrderCreateApi mApi;
    public ORDER order;

    /**
     * type is sent unchanged in the request. invoiceTitle is also sent as given, even when no
     * invoice type is chosen.
     */
    public void createOrder(final HttpApiResponse module, List<CART_GOODS> goods, String consigneeId, String shippingId,
                            INVOICE_TYPE invoiceType, INVOICE_CONTENT invoiceContent, String invoiceTitle, int type, Dialog dialog) {
        mApi = new EcOrderCreateApi();
        // The goods are added to the new request's own list. A null list makes addAll throw before
        // any request is made.
        mApi.request.goods.addAll(goods);
        mApi.request.consignee_id = consigneeId;
        mApi.request.shipping_id = shippingId;
        // Null means no choice and is sent as 0. For example, no invoice type with a content whose
        // id is 3 gives invoice_type 0 and invoice_content 3.
        mApi.request.invoice_type = invoiceType == null ? 0 : invoiceType.id;
        mApi.request.invoice_content = invoiceContent == null ? 0 : invoiceContent.id;
        mApi.request.invoice_title = invoiceTitle;
        mApi.request.type = type;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If the conversion fails, the map stays empty and the order request is sent with no
            // fields.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcOrderCreateApi.EcOrderCreateService service = retrofit.create(EcOrderCreateApi.EcOrderCreateService.class);
        Observable<JSONObject> observable = service.createOrder(requestMap);

        subscriberCenter.unSubscribe(EcOrderCreateApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Set before the callback so it can read the created order.
                            order = mApi.response.order;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcOrderCreateApi.apiURI, normalSubscriber);
    }
}
