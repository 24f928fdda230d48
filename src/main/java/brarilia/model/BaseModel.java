/*
 * Base for the request models. Each instance holds its Context, a Retrofit built by CoreUtil and
 * its own SubscriberCenter, which subclasses use to cancel an earlier request to the same URI
 * before starting another.
 */
package brarilia.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import network.retrofit.CoreUtil;
import network.retrofit.SubscriberCenter;
import retrofit2.Retrofit;
import uikit.component.ToastUtil;

public class BaseModel {

    protected Context mContext;
    protected Retrofit retrofit;
    protected SubscriberCenter subscriberCenter = new SubscriberCenter();
    public boolean isFinish;

    public BaseModel(Context context) {
        mContext = context;
        retrofit = CoreUtil.getRetrofit(context);
    }

    /** The envelope's data object; the answers carry no cipher. */
    protected JSONObject decryptData(JSONObject body) throws JSONException {
        // getJSONObject throws JSONException when "data" is absent or not an object; the
        // subclasses catch it.
        return body.getJSONObject("data");
    }

    protected void showToast(String message) {
        ToastUtil.toastShow(mContext, message);
    }
}
