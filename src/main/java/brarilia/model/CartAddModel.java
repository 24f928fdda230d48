/*
 * Adds a product to the cart. add fills the request with the product id, chosen property ids and
 * amount, turns it into a form map and posts it. A successful answer replaces cart with the
 * returned groups and calls the module back.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.CART_GOODS_GROUP;
import brarilia.protocol.EcCartAddApi;

public class CartAddModel extends BaseModel {

    public CartAddModel(Context context) {
        super(context);
    }

    private EcCartAddApi mApi;
    /**
     * Holds the cart groups from the last successful add; empty before one.
     */
    public ArrayList<CART_GOODS_GROUP> cart = new ArrayList<>();

    public void add(final HttpApiResponse module, String productId, ArrayList<String> attrIds, int amount, Dialog dialog) {
        mApi = new EcCartAddApi();
        mApi.request.product_id = productId;
        mApi.request.property = attrIds;
        mApi.request.amount = amount;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        // If toJson throws, the error is only logged and requestMap stays the empty map created
        // above, so the call goes out with no fields.
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcCartAddApi.EcCartAddService service = retrofit.create(EcCartAddApi.EcCartAddService.class);
        Observable<JSONObject> observable = service.addCart(requestMap);

        // Cancels a previous add from this model still in flight, so only the latest add's answer
        // is handled.
        subscriberCenter.unSubscribe(EcCartAddApi.apiURI);

        // The caller's dialog is handed to NormalSubscriber along with the request.
        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            cart = mApi.response.cart;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // An error code other than 0 only shows a toast with the server's text;
                        // the module is not called.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcCartAddApi.apiURI, normalSubscriber);
    }
}
