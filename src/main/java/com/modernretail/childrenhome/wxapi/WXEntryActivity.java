/*
 * Runs in one of two modes, chosen in onCreate. When WeChat launches it, the intent goes to the
 * SDK, which calls back onResp, and the screen closes at once. Otherwise it shows the share panel
 * and waits for onClick. Both paths use the single IWXAPI built in onCreate from AppDataCenter's
 * app id.
 */
package com.modernretail.childrenhome.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.modernretail.childrenhome.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import appcore.model.AppDataCenter;
import foundation.eventbus.EventBus;
import uikit.component.ToastUtil;

/**
 * WeChat's callback screen (an intent carrying WeChat's extras: a sign-in code is posted as Message 10049) and
 * the share panel (SHARE_TITLE, SHARE_CONTENT, SHARE_IMG = the link), sending the link to friends or the timeline.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Created and registered in onCreate before either path runs, so onResp and onClick can rely
     * on it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument asks the SDK to check signatures.
        api = WXAPIFactory.createWXAPI(this, AppDataCenter.getInstance().getWeChatAppId(), true);
        api.registerApp(AppDataCenter.getInstance().getWeChatAppId());
        // The SDK puts this extra on the intents it sends back, so its presence marks a callback
        // rather than a request to show the share panel.
        if (getIntent().hasExtra("_wxapi_command_type")) {
            // Dispatches to this activity's onReq or onResp; the screen then closes without ever
            // setting a layout.
            api.handleIntent(getIntent(), this);
            finish();
            return;
        }
        setContentView(R.layout.wx_share_panel);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_timeline).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in reply is forwarded, errCode 0 being the SDK's success code.
        // Share results and failed or cancelled sign-ins are dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            Message msg = new Message();
            msg.what = 10049;
            msg.obj = ((SendAuth.Resp) resp).code;
            // Goes through the default EventBus, so each registered subscriber's onEvent receives
            // this Message.
            EventBus.getDefault().post(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button except cancel sends; which button was pressed only picks the scene below.
        if (v.getId() != R.id.share_cancel) {
            if (api.isWXAppInstalled()) {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = getIntent().getStringExtra("SHARE_IMG");
                WXMediaMessage message = new WXMediaMessage(page);
                message.title = getIntent().getStringExtra("SHARE_TITLE");
                message.description = getIntent().getStringExtra("SHARE_CONTENT");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                // The timeline button posts to the timeline; any other non-cancel button sends to
                // a chat.
                req.scene = v.getId() == R.id.share_timeline ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            } else {
                // Without WeChat installed nothing is sent, and the panel still closes below.
                ToastUtil.toastShow(this, R.string.not_weixin);
            }
        }
        // Runs on every click, so the panel closes in every case; the second argument sets the
        // exit animation.
        finish();
        overridePendingTransition(0, R.anim.push_buttom_out);
    }
}
