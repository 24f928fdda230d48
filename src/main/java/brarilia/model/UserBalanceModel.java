/*
 * Fetches the user's balance and keeps it as a string in the public balance field. The request has
 * no parameters. The subscriber parses the decrypted reply into mApi.response, copies its balance
 * and calls the caller back. Callers can read balance before any reply, when it holds the starting
 * value.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcUserBalanceApi;

public class UserBalanceModel extends BaseModel {

    public UserBalanceModel(Context context) {
        super(context);
    }

    private EcUserBalanceApi mApi;
    /**
     * Kept as a string, as the response gives it; it starts as "0" and each successful reply
     * replaces it.
     */
    public String balance = "0";

    public void getBalance(final HttpApiResponse module) {
        mApi = new EcUserBalanceApi();
        mApi.httpApiResponse = module;
        EcUserBalanceApi.EcUserBalanceService service = retrofit.create(EcUserBalanceApi.EcUserBalanceService.class);
        Observable<JSONObject> observable = service.getBalance();

        // Clears the apiURI key that the new subscriber takes again at the end.
        subscriberCenter.unSubscribe(EcUserBalanceApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Skipped on a JSONException, so a failed parse leaves the earlier
                            // balance and makes no callback.
                            balance = mApi.response.balance;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code shows the error text, and balance keeps its previous
                        // value.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcUserBalanceApi.apiURI, normalSubscriber);
    }
}
