/*
 * Loads the invoice type choices into types and reports to the caller, passing a Dialog on to the
 * subscriber. getInvoiceList sends a request with no parameters and keys its subscription by the
 * API URI. In onNext it parses the reply, sets types and then calls the callback. A non-zero error
 * code shows a toast instead, and a null body with code zero does nothing.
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

import brarilia.protocol.EcInvoiceTypeListApi;
import brarilia.protocol.INVOICE_TYPE;

public class InvoiceTypeListModel extends BaseModel {

    private EcInvoiceTypeListApi mApi;
    /**
     * Reassigned to the response's list on each success, and keeps its old contents after an error
     * reply.
     */
    public ArrayList<INVOICE_TYPE> types = new ArrayList<INVOICE_TYPE>();

    public InvoiceTypeListModel(Context mContext) {
        super(mContext);
    }

    public void getInvoiceList(HttpApiResponse module, Dialog dialog) {
        mApi = new EcInvoiceTypeListApi();
        mApi.httpApiResponse = module;
        EcInvoiceTypeListApi.InvoiceTypeListService service = retrofit.create(EcInvoiceTypeListApi.InvoiceTypeListService.class);
        Observable<JSONObject> observable = service.getInvoiceTypeList();

        subscriberCenter.unSubscribe(EcInvoiceTypeListApi.apiURI);

        // This subscriber is built with the caller's dialog as well as the context, unlike the
        // content list model's one-argument form.
        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Set before OnHttpResponse, so the callback reads the fresh types.
                            types = mApi.response.types;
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
        subscriberCenter.saveSubscription(EcInvoiceTypeListApi.apiURI, normalSubscriber);
    }
}
