// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) WXAPIFactory, answering as on a device without WeChat unless its package is installed
// (then a request counts as handed to WeChat, whose part a test plays).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            // An auth answer arrives as WeChat sends it: command type 1 with the code and error code.
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra("_wxapi_command_type", 0) != 1) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return isWXAppInstalled();
            }
        };
    }
}
