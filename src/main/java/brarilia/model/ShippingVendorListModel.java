/*
 * Fetches the list of shipping vendors and keeps it in the public vendors field. The request
 * carries no parameters. The subscriber gets the caller's dialog, parses the decrypted reply into
 * mApi.response, takes its vendors list and then calls the caller back. Each call replaces the
 * whole list; nothing is merged.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcShippingVendorListApi;
import brarilia.protocol.SHIPPING_VENDOR;

public class ShippingVendorListModel extends BaseModel {

    public ShippingVendorListModel(Context context) {
        super(context);
    }

    private EcShippingVendorListApi mApi;
    /**
     * Starts empty and is replaced, not appended to, after each successful reply.
     */
    public ArrayList<SHIPPING_VENDOR> vendors = new ArrayList<>();

    public void getShippingVendors(final HttpApiResponse module, Dialog dialog) {
        mApi = new EcShippingVendorListApi();
        mApi.httpApiResponse = module;
        EcShippingVendorListApi.EcShippingVendorListService service = retrofit.create(EcShippingVendorListApi.EcShippingVendorListService.class);
        Observable<JSONObject> observable = service.getShippingVendors();

        // Clears the apiURI key that this call's subscriber is saved under at the end.
        subscriberCenter.unSubscribe(EcShippingVendorListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Assigns the response's own list, so vendors and
                            // mApi.response.vendors are the same object until the next call makes
                            // a new Api.
                            vendors = mApi.response.vendors;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // On a non-zero code the previous vendors list stays in place and only the
                        // error text is shown.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcShippingVendorListApi.apiURI, normalSubscriber);
    }
}
