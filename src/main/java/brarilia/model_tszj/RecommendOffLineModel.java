/*
 * Loads one page of offline events into offlines. recommendOffLine puts page and per_page into a
 * fresh RecommendOffLineApi, sends them as a map, and parses the decrypted body of a good reply.
 * Page 1 replaces the list and any other page appends to it. isFinish is then set from paged.more,
 * and only after that does the callback run.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.OFFLINE_EXPERIENCE;
import brarilia.protocol_tszj.RecommendOffLineApi;

/** The offline events. Page 1 replaces the list, later pages append. */
public class RecommendOffLineModel extends BaseModel {

    public RecommendOffLineModel(Context context) {
        super(context);
    }

    private RecommendOffLineApi mApi;
    /**
     * Starts empty, so a later page can be appended even before page 1. After page 1 it is that
     * reply's list object.
     */
    public ArrayList<OFFLINE_EXPERIENCE> offlines = new ArrayList<>();

    public void recommendOffLine(final HttpApiResponse module, final int page, int per_page) {
        mApi = new RecommendOffLineApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // On a JSONException only the trace is printed, and the empty map above is sent.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RecommendOffLineApi.RecommendOffLineService service = retrofit.create(RecommendOffLineApi.RecommendOffLineService.class);
        Observable<JSONObject> observable = service.getOfflines(requestMap);

        // Same key as saveSubscription below, used before the new subscriber exists.
        subscriberCenter.unSubscribe(RecommendOffLineApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // page is final so the subscriber can read it. For example, page 1
                            // with 5 events leaves 5, and page 2 with 5 more makes 10.
                            if (page == 1) {
                                offlines = mApi.response.offlines;
                            } else {
                                offlines.addAll(mApi.response.offlines);
                            }
                            // more of 0 makes isFinish true; any other value makes it false.
                            isFinish = mApi.response.paged.more == 0;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero code gives a toast, no callback, and an unchanged list.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A JSONException is printed only, and the list and the callback are both left
                    // alone.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(RecommendOffLineApi.apiURI, normalSubscriber);
    }
}
