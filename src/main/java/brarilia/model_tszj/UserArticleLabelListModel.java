/*
 * Loads the labels offered for articles. getArticleLabels makes a fresh Api object and calls the
 * service with no arguments. Any subscriber saved earlier under the API's URI goes to unSubscribe,
 * and the new one is saved under that key. onNext decodes the reply into the Api object, stores
 * its labels in mLables and then calls the caller's HttpApiResponse.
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
import brarilia.protocol_tszj.ChoiceLabelBean;
import brarilia.protocol_tszj.UserArticleLabelListApi;

/** The labels an article can be given. */
public class UserArticleLabelListModel extends BaseModel {

    public UserArticleLabelListModel(Context context) {
        super(context);
    }

    private UserArticleLabelListApi mApi;
    /**
     * Replaced whole on every successful reply; no paging, and isFinish is not touched.
     */
    public ArrayList<ChoiceLabelBean> mLables = new ArrayList<>();

    public void getArticleLabels(final HttpApiResponse module) {
        mApi = new UserArticleLabelListApi();
        mApi.httpApiResponse = module;
        UserArticleLabelListApi.UserArticleLabelListService service = retrofit.create(UserArticleLabelListApi.UserArticleLabelListService.class);
        // The request has no fields, so no query map is built.
        Observable<JSONObject> observable = service.getLabels();

        // Must come before the saveSubscription call below, which uses the same key.
        subscriberCenter.unSubscribe(UserArticleLabelListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            // Set before the callback so the caller sees the new labels.
                            mLables = mApi.response.labels;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        // A non-zero error code shows a toast and keeps the old labels without
                        // calling back; a null reply is ignored.
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(UserArticleLabelListApi.apiURI, normalSubscriber);
    }
}
