/*
 * Exchanges a WeChat sign-in code for an access token by calling WeChat's OAuth address directly.
 * getAccessCode fills an EcWxloginApi request, flattens it into a query map, builds a one-off
 * service against that address and subscribes. On a reply whose errcode is 0 it stores the whole
 * reply in mJson and then notifies the caller's HttpApiResponse with the api object; otherwise it
 * shows the reply's error message.
 */
package brarilia.model;

import android.content.Context;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

import network.retrofit.CoreUtil;
import network.retrofit.NormalSubscriber;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import brarilia.protocol.EcWxloginApi;

/** Asks WeChat itself (not the app's server, and without the session token) for the access token of a sign-in code. */
public class WXLoginModel extends BaseModel {

    /** System property that points the WeChat OAuth address elsewhere (tests); else R.string.wechat_url. */
    public static final String WECHAT_PROPERTY = "childrenhome.wechat";

    public WXLoginModel(Context context) {
        super(context);
    }

    private EcWxloginApi mApi;
    /**
     * Holds the whole successful reply; it is set before OnHttpResponse fires, so the callback can
     * read it.
     */
    public JSONObject mJson;

    public void getAccessCode(final HttpApiResponse module, String appId, String secret, String code) {
        mApi = new EcWxloginApi();
        mApi.request.appid = appId;
        mApi.request.secret = secret;
        mApi.request.code = code;
        mApi.httpApiResponse = module;
        Map<String, Object> requestMap = new HashMap<>();
        try {
            // If serialisation fails, the map stays empty and the request is still sent, just
            // without appid, secret or code.
            requestMap = Utils.transformJsonToMap(mApi.request.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String wechat = System.getProperty(WECHAT_PROPERTY, mContext.getString(R.string.wechat_url));
        // newBuilder keeps the shared Retrofit's converters but swaps in the WeChat base URL and a
        // plain HTTP client for this call only.
        EcWxloginApi.EcWxloginService service = retrofit.newBuilder().baseUrl(wechat).client(new OkHttpClient()).build()
                .create(EcWxloginApi.EcWxloginService.class);
        Observable<JSONObject> observable = service.getAccessToken(requestMap);

        subscriberCenter.unSubscribe(EcWxloginApi.apiURI);

        NormalSubscriber<JSONObject> normalSubscriber = new NormalSubscriber<JSONObject>(mContext) {

            @Override
            public void onNext(JSONObject o) {
                // optInt yields 0 when errcode is missing, so a reply without that key counts as
                // success; a reply with errcode 1 takes the toast branch instead.
                if (o.optInt("errcode") == 0) {
                    mJson = o;
                    mApi.httpApiResponse.OnHttpResponse(mApi);
                } else {
                    showToast(o.optString("errmsg"));
                }
            }

        };

        CoreUtil.subscribe(observable, normalSubscriber);
        subscriberCenter.saveSubscription(EcWxloginApi.apiURI, normalSubscriber);
    }
}
