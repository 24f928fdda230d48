/*
 * Fetches one shop by id and keeps it in the public shop field. The id is set on the Api request,
 * which is converted to a map and posted through the Retrofit shop service. The subscriber
 * decrypts and parses the reply into mApi.response, copies its shop and calls the caller back. The
 * subscriber gets no dialog, unlike the shipping models.
 */
package brarilia.model;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcShopGetApi;
import brarilia.protocol.SHOP;

public class ShopInfoModel extends BaseModel {

    public ShopInfoModel(Context context) {
        super(context);
    }

    private EcShopGetApi mApi;
    /**
     * Null until the first successful reply; afterwards it holds the last shop fetched.
     */
    public SHOP shop;

    public void getShopInfo(final HttpApiResponse module, String shopId) {
        mApi = new EcShopGetApi();
        mApi.request.id = shopId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // A toJson failure is printed only, and the call goes out with an empty map, so
            // without the id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcShopGetApi.EcShopGetService service = retrofit.create(EcShopGetApi.EcShopGetService.class);
        Observable<JSONObject> observable = service.getShop(requestMap);

        // Frees the apiURI key that saveSubscription reuses below.
        subscriberCenter.unSubscribe(EcShopGetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            // Decrypting and parsing happen in one expression, so a JSONException
                            // from either one skips both the shop update and the callback.
                            mApi.response.fromJson(decryptData(o));
                            shop = mApi.response.shop;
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
        subscriberCenter.saveSubscription(EcShopGetApi.apiURI, normalSubscriber);
    }
}
