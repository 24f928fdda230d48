/*
 * Fetches the hot search keyword list, keeps it in keywords and then notifies the caller.
 * getHotSearch builds a request with no parameters and subscribes under the API URI. On a zero
 * error code it parses the reply into the API object before calling OnHttpResponse, so the
 * callback can read keywords that are already set.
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

import brarilia.protocol.EcSearchKeywordListApi;
import brarilia.protocol.KEYWORD;

public class HotSearchModel extends BaseModel {

    public HotSearchModel(Context context) {
        super(context);
    }

    private EcSearchKeywordListApi mApi;
    /**
     * Starts empty. After a successful reply it becomes the response's own list, replaced rather
     * than appended to.
     */
    public ArrayList<KEYWORD> keywords = new ArrayList<>();

    public void getHotSearch(final HttpApiResponse module) {
        mApi = new EcSearchKeywordListApi();
        mApi.httpApiResponse = module;
        EcSearchKeywordListApi.EcSearchKeywordListService service = retrofit.create(EcSearchKeywordListApi.EcSearchKeywordListService.class);
        Observable<JSONObject> observable = service.getKeywords();

        subscriberCenter.unSubscribe(EcSearchKeywordListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Set before OnHttpResponse so the callback sees the new list.
                            keywords = mApi.response.keywords;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero error code only shows a toast, and keywords keeps its old
                        // value.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcSearchKeywordListApi.apiURI, normalSubscriber);
    }
}
