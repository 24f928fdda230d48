/*
 * Fetches the user's score with a request that carries no parameters and keeps it in the public
 * score field. getScore builds a fresh Api holder, gets the Retrofit service, subscribes, and
 * stores the subscriber under the Api's URI. When a reply arrives, the subscriber parses it into
 * mApi.response, copies the score and calls the caller back with the Api.
 */
package brarilia.model;

import android.content.Context;

import foundation.network.wrapper.HttpApiResponse;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcScoreGetApi;

public class ScoreModel extends BaseModel {

    public ScoreModel(Context context) {
        super(context);
    }

    private EcScoreGetApi mApi;
    /**
     * Stays 0 until a reply with error code 0 and a non-null body has been parsed; each later
     * successful call overwrites it.
     */
    public int score;

    public void getScore(final HttpApiResponse module) {
        mApi = new EcScoreGetApi();
        mApi.httpApiResponse = module;
        EcScoreGetApi.EcScoreGetService service = retrofit.create(EcScoreGetApi.EcScoreGetService.class);
        Observable<JSONObject> observable = service.getScore();

        // Uses the same apiURI key that saveSubscription stores the new subscriber under below, so
        // every call clears that key before taking it again.
        subscriberCenter.unSubscribe(EcScoreGetApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A non-zero code only shows the error text: score keeps its old value and the
                    // caller is not called back.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            score = mApi.response.score;
                            mApi.httpApiResponse.OnHttpResponse(mApi);
                        }
                    } else {
                        showToast(getErrorDesc());
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; score is left as it was and the callback is
                    // skipped.
                    e.printStackTrace();
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcScoreGetApi.apiURI, normalSubscriber);
    }
}
