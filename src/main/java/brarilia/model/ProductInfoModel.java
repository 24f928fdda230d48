/*
 * Fetches one product's details by id and keeps them in product. info fills in the request id and
 * subscribes to the Retrofit/RxJava call, handing the dialog to the subscriber. On a zero error
 * code with a non-null body, it parses the response, stores its product and calls the caller's
 * HttpApiResponse with the api object.
 */
package brarilia.model;

import android.app.Dialog;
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

import brarilia.protocol.EcProductGetApi;
import brarilia.protocol.PRODUCT;

public class ProductInfoModel extends BaseModel {

    public ProductInfoModel(Context context) {
        super(context);
    }

    private EcProductGetApi mApi;
    /**
     * Stays null until the first successful response, and a failed request leaves the previous
     * product in place.
     */
    public PRODUCT product;

    public void info(final HttpApiResponse module, String productId, Dialog dialog) {
        mApi = new EcProductGetApi();
        mApi.request.id = productId;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request is sent without the id.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcProductGetApi.EcProductGetService service = retrofit.create(EcProductGetApi.EcProductGetService.class);
        Observable<JSONObject> observable = service.getProduct(requestMap);

        // Replaces any subscription an earlier info call saved under this URI, so only the latest
        // product request is kept under that key.
        subscriberCenter.unSubscribe(EcProductGetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code shows a toast and skips the callback, and a null body
                    // also skips it.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            product = mApi.response.product;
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
        subscriberCenter.saveSubscription(EcProductGetApi.apiURI, normalSubscriber);
    }
}
