/*
 * Loads the current cart. info cancels this model's earlier cart request and subscribes a new one
 * with no dialog. On error code 0 it parses data into cart groups before calling the module.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.CART_GOODS_GROUP;
import brarilia.protocol.EcCartGetApi;

public class CartInfoModel extends BaseModel {

    public CartInfoModel(Context context) {
        super(context);
    }

    private EcCartGetApi mApi;
    /**
     * Replaced wholesale by each successful answer, so read it inside the callback or later.
     */
    public ArrayList<CART_GOODS_GROUP> cart = new ArrayList<>();

    public void info(final HttpApiResponse module) {
        mApi = new EcCartGetApi();
        mApi.httpApiResponse = module;
        EcCartGetApi.EcCartGetService service = retrofit.create(EcCartGetApi.EcCartGetService.class);
        Observable<JSONObject> observable = service.getCart();

        subscriberCenter.unSubscribe(EcCartGetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        // With code 0 but no body nothing happens at all, so the module is never
                        // called for that answer.
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            cart = mApi.response.cart;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A malformed answer, such as one missing "data", is only logged; the module
                    // is not called.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcCartGetApi.apiURI, normalSubscriber);
    }
}
