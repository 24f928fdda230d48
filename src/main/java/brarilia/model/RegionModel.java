/*
 * Fetches the full region list into regions and caches its raw data through AppDataCenter.
 * getRegionLists calls a parameterless endpoint through Retrofit/RxJava, handing the dialog to the
 * subscriber. On a zero error code with a non-null body, it parses the response, copies the
 * regions, stores the data string and then calls the caller's HttpApiResponse with the api object.
 */
package brarilia.model;

import android.app.Dialog;
import android.content.Context;

import appcore.model.AppDataCenter;

import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcRegionListApi;
import brarilia.protocol.REGION;

public class RegionModel extends BaseModel {

    public RegionModel(Context context) {
        super(context);
    }

    private EcRegionListApi mRegionListApi;
    public ArrayList<REGION> regions = new ArrayList<>();

    /**
     * The boolean argument is never read here, so any value gives the same request.
     */
    public void getRegionLists(final HttpApiResponse module, boolean unused, Dialog dialog) {
        mRegionListApi = new EcRegionListApi();
        mRegionListApi.httpApiResponse = module;
        EcRegionListApi.EcRegionListService service = retrofit.create(EcRegionListApi.EcRegionListService.class);
        Observable<JSONObject> observable = service.getRegionList();

        // Drops any subscription an earlier region request saved under this URI, so the one saved
        // below is the only one kept under that key.
        subscriberCenter.unSubscribe(EcRegionListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext, dialog) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code shows a toast, and neither regions nor the cache is
                    // changed.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mRegionListApi.response.fromJson(data);
                            regions = mRegionListApi.response.regions;
                            // Every successful response overwrites the cached region data, and
                            // this is done before the callback, so the caller sees it already
                            // stored.
                            AppDataCenter.getInstance().setRegionData(data.toString());
                            mRegionListApi.httpApiResponse.OnHttpResponse(mRegionListApi);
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
        subscriberCenter.saveSubscription(EcRegionListApi.apiURI, normalSubscriber);
    }
}
