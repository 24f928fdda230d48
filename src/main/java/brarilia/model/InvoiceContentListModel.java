/*
 * Loads the invoice content choices from the server into contents and reports to the caller.
 * getInvoiceContentList sends a request with no parameters and stores its subscriber under the API
 * URI. In onNext it parses the reply, assigns contents and then calls the caller's callback with
 * the API object. An error code other than zero ends in a toast with no callback.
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

import brarilia.protocol.EcInvoiceContentListApi;
import brarilia.protocol.INVOICE_CONTENT;

public class InvoiceContentListModel extends BaseModel {

    private EcInvoiceContentListApi mApi;
    /**
     * Holds the list from the last successful reply. It is reassigned to the response's list, not
     * merged, and keeps its old contents after an error reply.
     */
    public ArrayList<INVOICE_CONTENT> contents = new ArrayList<INVOICE_CONTENT>();

    public InvoiceContentListModel(Context mContext) {
        super(mContext);
    }

    public void getInvoiceContentList(HttpApiResponse module) {
        mApi = new EcInvoiceContentListApi();
        mApi.httpApiResponse = module;
        EcInvoiceContentListApi.InvoiceContentListService service = retrofit.create(EcInvoiceContentListApi.InvoiceContentListService.class);
        Observable<JSONObject> observable = service.getInvoiceContentList();

        // Uses the same key as saveSubscription at the end, so repeated calls work on the
        // subscriber saved by the previous one.
        subscriberCenter.unSubscribe(EcInvoiceContentListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Assigned before the callback runs, so the callback can read the new
                            // list.
                            contents = mApi.response.contents;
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
        subscriberCenter.saveSubscription(EcInvoiceContentListApi.apiURI, normalSubscriber);
    }
}
