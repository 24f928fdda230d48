/*
 * Presents WeChat, Weibo and QQ sign-in buttons and carries each third-party login through to the
 * app's own auth request. onFinishInflate runs init, which finds the rows and creates the models.
 * bindData must follow it, because it creates the SDK clients and hides rows using the views init
 * found. Results come back in from the host: WeixinhandleIntent and event carry the WeChat code,
 * and activityResult forwards Weibo and QQ results to their SDKs. Model requests answer through
 * OnHttpResponse, which picks a handler by response class; that handler either reports success
 * over EventBus and opens mLink, or sends the user to mobile binding.
 */
package module.user.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import appcore.model.AppDataCenter;
import appcore.utility.UserAppConst;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.modernretail.childrenhome.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.List;

import module.user.activity.UserLoginActivity;
import module.user.activity.UserMobileBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

import brarilia.model.UserAuthQQModel;
import brarilia.model.UserAuthWXModel;
import brarilia.model.WXLoginModel;
import brarilia.protocol.ENUM_AUTH_VENDOR;
import brarilia.protocol.EcAuthQQApi;
import brarilia.protocol.EcAuthSigninApi;
import brarilia.protocol.EcAuthWXApi;
import brarilia.protocol.EcWxloginApi;

import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * Description: 其它登陆（微信，微博，qq）
 */

public class OtherLoginView extends LinearLayout implements View.OnClickListener,IWXAPIEventHandler,HttpApiResponse {

	private LinearLayout mWeChat_ll;
	private View mWechat;
	private LinearLayout mWebo_ll;
	private View mWebo;
	private LinearLayout mQQ_ll;
	private View mQq;

	/**
	 * When true, the QQ and WeChat auth handlers post an EventBus message with what 10001 before
	 * they look at the result, so it is sent whether or not the login succeeded.
	 */
	private boolean mIsClear = false;
	/**
	 * Last WeChat authorization code received by event.
	 */
	private String mCode;
	
	private MyProgressDialog mProDialog;
	
	private IWXAPI mWeixinAPI;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Tencent mTencent;
	
	private Context mContext;
	private Intent mIntent;
	
	private WXLoginModel mWXLoginModel;
	private UserAuthWXModel mUserAuthWXModel;
	private UserAuthQQModel mUserAuthQQModel;
	/**
	 * Deep link that each success handler opens when it is non-empty; set in bindData.
	 */
	private String mLink;
	
	private SharedPreferences shared;
	protected SharedPreferences.Editor editor;
	
	public OtherLoginView(Context context) {
		super(context);
		this.mContext=context;
	}

	public OtherLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	@TargetApi(11)
	public OtherLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
			// Runs once the child views exist, so the findViewById calls in init succeed; bindData
			// relies on the rows that init stores.
			init();
	}

	/**
	 * Call only after inflation, with a Context that is an Activity: the Weibo SsoHandler and the
	 * QQ login both cast mContext, and a non-Activity throws ClassCastException. The activity
	 * argument is used only to hide the whole panel.
	 */
	public void bindData(Intent intent,boolean isClear,String link,UserLoginActivity activity) {
		shared = mContext.getSharedPreferences(UserAppConst.USER_DATA,Context.MODE_PRIVATE);
		editor = shared.edit();
		
		mIntent=intent;
		mIsClear=isClear;
		mLink=link;
		/**----微信----#*/
		mWeixinAPI=WXAPIFactory.createWXAPI(mContext, AppDataCenter.getInstance().getWeChatAppId(), true);
		mWeixinAPI.registerApp(AppDataCenter.getInstance().getWeChatAppId());
		// Hands the host's intent to the WeChat SDK with this view as the handler; onReq and
		// onResp have empty bodies here.
		mWeixinAPI.handleIntent(mIntent, this);
		/**----微博----#*/
		mAuthInfo = new AuthInfo(mContext, AppDataCenter.getInstance().getWeiboAppId(), "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		/**----qq-----*/
		mTencent=Tencent.createInstance(AppDataCenter.getInstance().getQQAppId(), mContext);
		
		// This first pass hides rows switched off in app config, and the second pass below hides
		// rows whose client app is missing, so a row stays visible only if it passes both checks.
		if(!AppDataCenter.getInstance().isWeChatSigninEnable()){
			mWeChat_ll.setVisibility(View.GONE);
		}if(!AppDataCenter.getInstance().isWeibosigninEnable()){
			mWebo_ll.setVisibility(View.GONE);
		}if(!AppDataCenter.getInstance().isQQSigninEnable()){
			mQQ_ll.setVisibility(View.GONE);
		}
		if(! mWeixinAPI.isWXAppInstalled()){
			mWeChat_ll.setVisibility(View.GONE);
		}if(!mSsoHandler.isWeiboAppInstalled()){
			mWebo_ll.setVisibility(View.GONE);
		}if(!isQQClientAvailable(mContext)){
			mQQ_ll.setVisibility(View.GONE);
		}
		// The whole panel is hidden only when none of the three clients is installed; the enable
		// flags take no part in this test.
		if(!mWeixinAPI.isWXAppInstalled()&&!mSsoHandler.isWeiboAppInstalled()&&!isQQClientAvailable(mContext))
		{
			activity.setOtherLoginViewGone();		
		}
	}

	/**
	 * Scans every installed package for the exact QQ package name. It returns true on the first
	 * match and false when the list is null or holds no match.
	 */
	public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
               String pn = pinfo.get(i).packageName;
               if(pn.equals("com.tencent.mobileqq")){
            	   return true;
               }
            }
        }
        return false;
}
	
	
	private void init() {
		mWeChat_ll=(LinearLayout) findViewById(R.id.user_login_wechat_ll);
		mWechat=findViewById(R.id.user_login_wechat);
		mWebo_ll=(LinearLayout) findViewById(R.id.user_login_webo_ll);
		mWebo=findViewById(R.id.user_login_webo);
		mQQ_ll=(LinearLayout) findViewById(R.id.user_login_qq_ll);
		mQq=findViewById(R.id.user_login_qq);
		// The dialog's inner mDialog is passed to each auth model call.
		mProDialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.pending_login));
		
		mWechat.setOnClickListener(this);
		mWebo.setOnClickListener(this);
		mQq.setOnClickListener(this);
		
		// The models are built here, before any click can happen, because the response handlers
		// read from them, for example mWXLoginModel.mJson.
		mWXLoginModel=new WXLoginModel(mContext);
		mUserAuthQQModel=new UserAuthQQModel(mContext);
		mUserAuthWXModel=new UserAuthWXModel(mContext);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_login_wechat://微信登录
			// WeChat installation is checked again at click time and reported with a toast when
			// missing; the QQ case starts login without such a check.
			if(mWeixinAPI.isWXAppInstalled()){
				weixinLogin();
			}else{
				ToastUtil.toastShow(mContext, R.string.not_weixin);
			}
			break;
		case R.id.user_login_qq://qq登录
			qq_login();
			break;
		}
	}
	/**----微信登录 结果接受----#*/
	public void WeixinhandleIntent(Intent intent) {
		//接收微信发送的请求
		mWeixinAPI.handleIntent(intent, this);
	}

	/**----微博qq登录 结果接受----#*/
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// mSsoHandler is null until bindData runs, hence the guard. Tencent receives every result
		// along with iUiListener, which stays null until qq_login has been called.
		if(mSsoHandler!= null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Tencent.onActivityResultData(requestCode, resultCode, data,iUiListener);
	}

	/**----微信服务器返回的AccessCode----#*/
	public void event(String code) {
		mCode=code;
		String s="https://api.weixin.qq.com/appid="+AppDataCenter.getInstance().getWeChatAppId()+"&secret="+AppDataCenter.getInstance().getWeChatAppSecret()+"&code="+mCode+"&grant_type=authorization_code";
		// Asks mWXLoginModel to exchange the code for a token. The reply arrives in OnHttpResponse
		// as EcWxloginApi and continues in ProcEcWxloginApi.
		mWXLoginModel.getAccessCode(this,AppDataCenter.getInstance().getWeChatAppId(),AppDataCenter.getInstance().getWeChatAppSecret(),code);
	}
	
	/**----微信登录----#*/
	private void weixinLogin(){
		// Requests the snsapi_userinfo scope with the app name as state. The result does not
		// return here but through WeixinhandleIntent and then event.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = mContext.getResources().getString(R.string.app_name);
		mWeixinAPI.sendReq(req);
	}
	
	/**----qq登录----------#*/
	private IUiListener iUiListener;
	private void qq_login(){
		// A new listener is created on each QQ login and kept in the field so that activityResult
		// can pass it to Tencent.
		iUiListener=new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject jsonObject=(JSONObject) response;
				String token;
				try {
					// access_token, expires_in and openid must all be present; expires_in is read
					// only to require it. A missing key throws JSONException, which is just
					// printed, so no auth request is sent.
					token = jsonObject.getString("access_token");
					jsonObject.getString("expires_in");
					String openid=jsonObject.getString("openid");
					mUserAuthQQModel.authLoginQQ(OtherLoginView.this, ENUM_AUTH_VENDOR.QQ.value(),token,openid,mProDialog.mDialog);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(UiError uiError) {
			}
			@Override
			public void onCancel() {
				ToastUtil.toastShow(mContext, R.string.not_signin);
			}
		};
		// Starts QQ login with the scope all; mContext must be an Activity.
		mTencent.login((Activity) mContext, "all", iUiListener);
	}
	
	/**
	 * 网络请求返回
	 */
	@Override
	public void OnHttpResponse(HttpApi api) {
		// Dispatch compares exact classes, so a subclass of any of these APIs matches no branch
		// and is ignored.
		if (api.getClass() == EcWxloginApi.class) {				//获取微信AccessToken
			ProcEcWxloginApi();
		}else if(api.getClass() == EcAuthQQApi.class){            //QQ登录
			ProcEcAuthQQApi(api);
		}else if(api.getClass() == EcAuthWXApi.class){          //微信验证返回
			ProcEcAuthWXApi(api);
		}else if(api.getClass() == EcAuthSigninApi.class){       //第三方注册返回信息
			ProcEcAuthSigninApi(api);
		}
	}
	
	/**----微信登录----#*/
	@Override
	public void onReq(BaseReq baseReq) {}
	
	@Override
	public void onResp(BaseResp resp) {}	
	
	private void ProcEcWxloginApi() {
		// mJson is filled by mWXLoginModel, and when it is null nothing happens. access_token and
		// unionid must both be present; otherwise the JSONException is printed and the WeChat auth
		// call is skipped.
		JSONObject jo=mWXLoginModel.mJson;
		if(jo!=null){
			String token;
			try {
				token = jo.getString("access_token");
				String unionid=jo.getString("unionid");
				if((!TextUtils.isEmpty(unionid))){
					mUserAuthWXModel.authLoginWX(this, ENUM_AUTH_VENDOR.WEIXIN.value(), token,unionid,mProDialog.mDialog);
				}else{
					mUserAuthWXModel.authLoginWX(this, ENUM_AUTH_VENDOR.WEIXIN.value(), token,  unionid,mProDialog.mDialog);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void ProcEcAuthQQApi(HttpApi api){
		EcAuthQQApi ecapiAuthQQApi=(EcAuthQQApi) api;
		// Posted before the token check, so listeners receive it on both outcomes.
		if(mIsClear){
			Message msg = new Message();
			msg.what = 10001;
			EventBus.getDefault().post(msg);
		}
		// A non-empty token counts as success: a toast, an EventBus message with what 10009, then
		// mLink if set. An empty token opens UserMobileBindActivity with the openid and LT_QQ.
		if(!ecapiAuthQQApi.response.token.isEmpty()){
			ToastUtil.toastShow(mContext, getResources().getString(R.string.login_success));
			Message msgUpdate = new Message();
			msgUpdate.what = 10009;
			EventBus.getDefault().post(msgUpdate);
			if(!TextUtils.isEmpty(mLink)){
				DeepLinkingUtils.showDeepLinking(mContext, mLink);
			}
		}else{
			Intent intent=new Intent(mContext,UserMobileBindActivity.class);
			intent.putExtra("openid", ecapiAuthQQApi.response.openid);
			intent.putExtra("logintype", UserMobileBindActivity.LoginType.LT_QQ);
			mContext.startActivity(intent);
		}
	}
	
	
	/**
	 * Follows the same flow as ProcEcAuthQQApi for the WeChat auth reply; only the response type
	 * and the LT_WX login type differ.
	 */
	private void ProcEcAuthWXApi(HttpApi api){
		EcAuthWXApi ecapiAuthWXApi=(EcAuthWXApi) api;
		if(mIsClear){
			Message msg = new Message();
			msg.what = 10001;
			EventBus.getDefault().post(msg);
		}
		if(!ecapiAuthWXApi.response.token.isEmpty()){
			ToastUtil.toastShow(mContext, getResources().getString(R.string.login_success));
			Message msgUpdate = new Message();
			msgUpdate.what = 10009;
			EventBus.getDefault().post(msgUpdate);
			if(!TextUtils.isEmpty(mLink)){
				DeepLinkingUtils.showDeepLinking(mContext, mLink);
			}
		}else{
			Intent intent=new Intent(mContext,UserMobileBindActivity.class);
			intent.putExtra("openid", ecapiAuthWXApi.response.openid);
			intent.putExtra("logintype", UserMobileBindActivity.LoginType.LT_WX);
			mContext.startActivity(intent);
		}
	}
	
	
	private void ProcEcAuthSigninApi(HttpApi api){
		// Unlike the two handlers above, this one always reports success and ignores mIsClear. An
		// incomplete user profile only adds a second toast, after the deep link has been opened.
		EcAuthSigninApi ecAuthSigninApi=(EcAuthSigninApi) api;
		ToastUtil.toastShow(mContext, getResources().getString(R.string.login_success));
	    Message msgUpdate = new Message();
		msgUpdate.what = 10009;
		EventBus.getDefault().post(msgUpdate);
		if(!TextUtils.isEmpty(mLink)){
			DeepLinkingUtils.showDeepLinking(mContext, mLink);
		}
		boolean isCom =ecAuthSigninApi.response.user.IsCompleted();
		if(!isCom){
			ToastUtil.toastShow(mContext, "需要绑定手机号");
		}
	}

}
