// Stand-in for the Weibo SDK's (com.sina.weibo.sdk.auth.sso) SsoHandler, answering as on a device without Weibo.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public boolean isWeiboAppInstalled() {
        return false;
    }

    // No authorize() was started, so there is no answer to hand on.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
