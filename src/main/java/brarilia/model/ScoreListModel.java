/*
 * Loads score records of one type ten at a time into scores. getScoreList asks for page 1 and
 * replaces the list, and getScoreListMore derives the next page from the count held and appends.
 * Each successful response updates more and isFinish, then calls the caller's HttpApiResponse with
 * the api object.
 */
package brarilia.model;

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

import brarilia.protocol.EcScoreListApi;
import brarilia.protocol.SCORE;

public class ScoreListModel extends BaseModel {

    /**
     * Used both as per_page and in the next-page formula, so the two must agree.
     */
    private static final int PER_PAGE = 10;

    public ScoreListModel(Context context) {
        super(context);
    }

    private EcScoreListApi mApi;
    public ArrayList<SCORE> scores = new ArrayList<>();
    /**
     * Copied from paged.more. A value of 0 marks the last page and sets isFinish.
     */
    public int more;

    public void getScoreList(HttpApiResponse module, int type) {
        getPage(module, type, 1);
    }

    public void getScoreListMore(HttpApiResponse module, int type) {
        // For example, with 20 scores held: 20 / 10 + 1 = page 3. The type is not stored, so the
        // caller must pass the same type as in the first call, or pages from different types end
        // up in one list.
        getPage(module, type, scores.size() / PER_PAGE + 1);
    }

    private void getPage(final HttpApiResponse module, int type, final int page) {
        mApi = new EcScoreListApi();
        mApi.request.type = type;
        mApi.request.page = page;
        mApi.request.per_page = PER_PAGE;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If toJson throws, the map stays empty and the request carries no type or paging.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EcScoreListApi.EcScoreListService service = retrofit.create(EcScoreListApi.EcScoreListService.class);
        Observable<JSONObject> observable = service.getScoreList(requestMap);

        // Replaces any subscription an earlier score request saved under this URI, so only the
        // newest one is kept under that key.
        subscriberCenter.unSubscribe(EcScoreListApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    // A nonzero error code only shows a toast, so scores, more and isFinish keep
                    // their previous values.
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            JSONObject data = decryptData(o);
                            mApi.response.fromJson(data);
                            // Page 1 takes the response's own list, which restarts the list, and
                            // later pages are appended to it.
                            if (page == 1) {
                                scores = mApi.response.scores;
                            } else {
                                scores.addAll(mApi.response.scores);
                            }
                            more = mApi.response.paged.more;
                            isFinish = more == 0;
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
        subscriberCenter.saveSubscription(EcScoreListApi.apiURI, normalSubscriber);
    }
}
