/*
 * Loads the list of hot search words. searchHotword makes a fresh Api object and calls the service
 * with no arguments. Any subscriber saved earlier under the API's URI goes to unSubscribe, and the
 * new one is saved under that key. onNext decodes the reply into the Api object, stores its word
 * list and then calls the caller's HttpApiResponse.
 */
package brarilia.model_tszj;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.model.BaseModel;
import brarilia.protocol_tszj.SearchHotwordApi;

public class SearchHotwordModel extends BaseModel {

    public SearchHotwordModel(Context context) {
        super(context);
    }

    private SearchHotwordApi mApi;
    /**
     * Replaced as a whole on each successful reply; there is no paging, and isFinish is not
     * touched.
     */
    public ArrayList<String> mHotwords = new ArrayList<>();

    public void searchHotword(final HttpApiResponse module) {
        mApi = new SearchHotwordApi();
        mApi.httpApiResponse = module;
        SearchHotwordApi.SearchHotwordService service = retrofit.create(SearchHotwordApi.SearchHotwordService.class);
        // No request fields are set, so the call carries no query map.
        Observable<JSONObject> observable = service.searchHotword();

        // Comes before saveSubscription below, which reuses the same key.
        subscriberCenter.unSubscribe(SearchHotwordApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Set before the callback so the caller reads the fresh words.
                            mHotwords = mApi.response.hotwords;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero error code shows a toast and keeps the previous words; a null
                        // reply does nothing.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(SearchHotwordApi.apiURI, normalSubscriber);
    }
}
