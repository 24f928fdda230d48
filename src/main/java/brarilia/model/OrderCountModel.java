/*
 * Fetches the order counts with a request that has no parameters. It copies the four numbers from
 * the parsed reply into public int fields before notifying the caller. The subscription is keyed
 * by the API URI, the same key the preceding unSubscribe call uses. With a non-zero error code
 * only a toast is shown, the fields keep their earlier values and the callback is not called.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcOrderCountApi;

/** The signed-in user's orders counted by status: 待付款, 待发货, 待收货, 待评价. */
public class OrderCountModel extends BaseModel {

    public OrderCountModel(Context context) {
        super(context);
    }

    private EcOrderCountApi mApi;
    /**
     * All four fields stay zero until the first successful reply.
     */
    public int created;
    public int paid;
    public int delivering;
    public int deliveried;

    public void getOrderCount(final HttpApiResponse module) {
        mApi = new EcOrderCountApi();
        mApi.httpApiResponse = module;
        EcOrderCountApi.EcOrderCountService service = retrofit.create(EcOrderCountApi.EcOrderCountService.class);
        Observable<JSONObject> observable = service.getOrderCount();

        subscriberCenter.unSubscribe(EcOrderCountApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            // The response body goes through decryptData and is parsed into the
                            // API object. The four fields below are copied from it in one pass, so
                            // the callback sees them together.
                            mApi.response.fromJson(decryptData(o));
                            created = mApi.response.created;
                            paid = mApi.response.paid;
                            delivering = mApi.response.delivering;
                            deliveried = mApi.response.deliveried;
                            // Called only after all four counts are set.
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
        subscriberCenter.saveSubscription(EcOrderCountApi.apiURI, normalSubscriber);
    }
}
