/*
 * Subclasses implement onNext and call getErrorCode and getErrorDesc there; CoreUtil.subscribe
 * fills both from each answer just before it is delivered. A failure ends in a network-error
 * toast.
 */
package network.retrofit;

import android.app.Dialog;
import android.content.Context;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;

import rx.Subscriber;
import uikit.component.ToastUtil;

/**
 * Reads the envelope {"code", "desc", "data"} before onNext runs; shows the given progress dialog while the
 * request runs and dismisses it on the answer, error included.
 */
public abstract class NormalSubscriber<T> extends Subscriber<T> {

    protected Context mContext;
    private final Dialog mDialog;
    /**
     * These are written on the io thread by readEnvelope and read on the main thread, which is why
     * they are volatile.
     */
    private volatile int errorCode;
    private volatile String errorDesc;

    public NormalSubscriber(Context context) {
        this(context, null);
    }

    public NormalSubscriber(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    void readEnvelope(T body) {
        // The cast is unchecked, so the observable must emit JSONObject. Otherwise the
        // ClassCastException thrown inside doOnNext ends in onError.
        JSONObject o = (JSONObject) body;
        // A missing code reads as -1, and a missing desc reads as an empty string.
        errorCode = o.optInt("code", -1);
        errorDesc = o.optString("desc");
    }

    @Override
    public void onStart() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        ToastUtil.toastShow(mContext, R.string.network_error);
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
