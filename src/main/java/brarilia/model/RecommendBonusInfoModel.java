/*
 * Fetches the recommendation bonus information and keeps it in bonus_info. getBonusInfo calls a
 * parameterless endpoint through Retrofit/RxJava, handing the dialog to the subscriber. On a zero
 * error code with a non-null body, it parses the response, copies bonus_info and calls the
 * caller's HttpApiResponse with the api object.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.BONUS_INFO;
import brarilia.protocol.EcRecommendBonusInfoApi;

public class RecommendBonusInfoModel extends BaseModel {

    public RecommendBonusInfoModel(Context context) {
        super(context);
    }

    private EcRecommendBonusInfoApi mApi;
    /**
     * Starts as an empty object, so readers have one before any response. A successful response
     * replaces it with the parsed one.
     */
    public BONUS_INFO bonus_info = new BONUS_INFO();

    public void getBonusInfo(final HttpApiResponse module, Dialog dialog) {
        mApi = new EcRecommendBonusInfoApi();
        mApi.httpApiResponse = module;
        // This endpoint takes no parameters, so unlike the list models no request map is built.
        EcRecommendBonusInfoApi.EcRecommendBonusInfoService service = retrofit.create(EcRecommendBonusInfoApi.EcRecommendBonusInfoService.class);
        Observable<JSONObject> observable = service.getBonusInfo();

        // Drops any subscription an earlier call saved under this URI, so the one saved below is
        // the only one kept under that key.
        subscriberCenter.unSubscribe(EcRecommendBonusInfoApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code shows a toast and keeps the old bonus_info, and a null
                    // body also leaves it untouched and skips the callback.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            bonus_info = mApi.response.bonus_info;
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
        subscriberCenter.saveSubscription(EcRecommendBonusInfoApi.apiURI, normalSubscriber);
    }
}
