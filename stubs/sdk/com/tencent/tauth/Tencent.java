// Stand-in for the QQ SDK's (com.tencent.tauth) Tencent, answering as on a device without QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ未安装", null));
    }

    // QQ's answer arrives as an activity result whose "key_response" extra holds the JSON.
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), response));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }
}
