/*
 * getHomePageList sends the page and page size the caller chooses and subscribes to the reply. On
 * a zero error code it decrypts the reply into the api's response, merges its articles into the
 * articles field and sets isFinish from the paging block, then calls the caller's HttpApiResponse.
 * The caller must track the page number itself, since this class stores none. A non-zero code
 * shows a toast and leaves both the list and isFinish untouched.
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
import brarilia.protocol_tszj.ChildrenHomeHomePageApi;
import brarilia.protocol_tszj.DESIGN_ARTICLE;

/** The designers' articles of the kids home: page 1 replaces the list, later pages append. */
public class ChildrenHomeHomePageModel extends BaseModel {

    public ChildrenHomeHomePageModel(Context context) {
        super(context);
    }

    private ChildrenHomeHomePageApi mApi;
    /**
     * Starts empty; after a page-1 reply it is the response's own list object, so later appends
     * grow that object.
     */
    public ArrayList<DESIGN_ARTICLE> articles = new ArrayList<>();

    /**
     * page is final so the anonymous subscriber can read it when the reply arrives.
     */
    public void getHomePageList(final HttpApiResponse module, final int page, int per_page) {
        mApi = new ChildrenHomeHomePageApi();
        mApi.request.page = page;
        mApi.request.per_page = per_page;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ChildrenHomeHomePageApi.ChildrenHomeHomePageService service = retrofit.create(ChildrenHomeHomePageApi.ChildrenHomeHomePageService.class);
        Observable<JSONObject> observable = service.getHomePageList(requestMap);

        subscriberCenter.unSubscribe(ChildrenHomeHomePageApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                try {
                    if (getErrorCode() == 0) {
                        if (o != null) {
                            mApi.response.fromJson(decryptData(o));
                            if (page == 1) {
                                articles = mApi.response.articles;
                            } else {
                                articles.addAll(mApi.response.articles);
                            }
                            // more is the server's paging flag: 0 means there are no further
                            // pages, and anything else leaves isFinish false.
                            isFinish = mApi.response.paged.more == 0;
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
        subscriberCenter.saveSubscription(ChildrenHomeHomePageApi.apiURI, normalSubscriber);
    }
}
