/*
 * Loads the user's address list. getConsigneeLists cancels this model's earlier list request and
 * subscribes anew. On error code 0 it parses data, replaces consignees and calls the module.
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

import brarilia.protocol.CONSIGNEE;
import brarilia.protocol.EcConsigneeListApi;

public class ConsigneeListModel extends BaseModel {

    public ConsigneeListModel(Context context) {
        super(context);
    }

    private EcConsigneeListApi mApi;
    /**
     * Replaced by each successful answer; empty before the first.
     */
    public ArrayList<CONSIGNEE> consignees = new ArrayList<>();

    public void getConsigneeLists(final HttpApiResponse module, Dialog dialog, boolean showDialog) {
        mApi = new EcConsigneeListApi();
        mApi.httpApiResponse = module;
        EcConsigneeListApi.EcConsigneeListService service = retrofit.create(EcConsigneeListApi.EcConsigneeListService.class);
        Observable<JSONObject> observable = service.getConsigneeList();

        // Cancels a list request still pending from this model, so only the newest result lands in
        // consignees.
        subscriberCenter.unSubscribe(EcConsigneeListApi.apiURI);

        // showDialog false hands NormalSubscriber null in place of dialog; true hands it the
        // dialog.
        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, showDialog ? dialog : null) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        // A code-0 answer with no body leaves consignees unchanged and skips the
                        // callback.
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            consignees = mApi.response.consignees;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A JSON error, such as data missing, is only logged; consignees keep their
                    // previous value.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcConsigneeListApi.apiURI, normalSubscriber);
    }
}
