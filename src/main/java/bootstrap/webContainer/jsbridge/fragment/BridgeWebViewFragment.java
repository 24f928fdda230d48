/*
 * Shows a web page or an HTML string in a BridgeWebView and exposes native functions to its
 * JavaScript through named bridge handlers. onCreateView does all of the setup: it picks the URL,
 * adds the session token for pages on the server's host, loads the content, styles the title bar
 * from ThemeCenter, and wires the title-bar buttons, progress bar and file chooser. The
 * WebChromeClient, the back button and the handlers share fields such as mHasBack, web_back,
 * mTitleText, shareTitle and shareUrl. A file pick goes from the chrome client through pickFile to
 * onActivityResult, which hands the chosen image back to the page. finish decides whether to open
 * the home screen before closing the host activity.
 */
package bootstrap.webContainer.jsbridge.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;
import appcore.utility.UserAppConst;

import bootstrap.router.deepLinking.DeepLinkingUtils;
import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;
import bootstrap.webContainer.jsbridge.base.BridgeHandler;
import bootstrap.webContainer.jsbridge.base.BridgeWebView;
import bootstrap.webContainer.jsbridge.base.CallBackFunction;
import bootstrap.webContainer.jsbridge.base.DefaultHandler;
import bootstrap.webContainer.jsbridge.view.WebViewPopWindow;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.helper.Utils;

import module.home.activity.MainActivity;
import module.user.activity.UserLoginActivity;

import network.retrofit.CoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;

/**
 * webview显示容器
 * 可显示外部网页，内部跳转网页
 *  也可载入metahtm
 *  
 *  加载本站Url时会拼入Token
 */
public class BridgeWebViewFragment extends Fragment implements WebViewPopWindow.OnItemOnClickListener{
    
    private View mView;
    
    private ProgressBar mProgressbar;
    private TextView mBack;
    BridgeWebView webView;
    /**
     * Pending answers for the page's file chooser. They are held between pickFile and
     * onActivityResult, and each is cleared once it has been answered.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mFilePathCallback;
    
    /**
     * Request code shared by pickFile and onActivityResult. A result is delivered to the page only
     * when the code matches.
     */
    int REQUEST_CODE = 0;
    private String url;
    private TextView mReturn_text;
    private ImageView mReturn_image;
    Button button;
    private RelativeLayout mUserTopView;
    private TextView mTitle;
    
    LinearLayout web_back ;
    private ImageView mRight;
    private ImageView mWebView_top;
    private String mTitleText;
    private boolean isFromAD=false;
    private boolean isFrom_preview=false;
    private String shareTitle;
    /**
     * Captured before the token is appended, so the link handed to sharing does not carry the
     * token.
     */
    private String shareUrl;
    private boolean isClick=false;
    /**
     * When false, the back arrow is used only for in-page history. It is shown while the WebView
     * can go back and hidden otherwise, and it never closes the screen.
     */
    private boolean mHasBack=true;
    public void hasBack(boolean back){
        mHasBack=back;
    }
    public void setUrl(String url) {
        this.url=url;
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bridge_webview_activity, null);
        //避免webView的点击事件穿透到Fragment下层的view
        mView.setOnClickListener(null);
        
        // WebView remote debugging needs API 19 (KITKAT) and is turned on only for builds flagged
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        webView=(BridgeWebView)mView.findViewById(R.id.webView);
        mUserTopView = (RelativeLayout) mView.findViewById(R.id.user_top_view);
        mReturn_text = (TextView) mView.findViewById(R.id.user_top_view_back_text);
        mReturn_image = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mBack = (TextView) mView.findViewById(R.id.user_top_view_finish);
        mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mRight=(ImageView) mView.findViewById(R.id.user_top_view_right);
        
        //返回顶部
        mWebView_top=(ImageView)mView.findViewById(R.id.webview_top);
        
        //获取Intent传递数据
        Intent intent = getActivity().getIntent();
        //加载url
        if (url==null) {        	
        	// A URL given through setUrl before the view is created takes precedence over the
        	// intent extra.
        	url = intent.getStringExtra(BridgeWebViewActivity.WEBURL);
		}
        shareUrl=url;
        // 定向Url判断is null,not null(已自定义url)，Token只拼入本站的Url
        if (isOwnSite(url)) {
            //带有？
            if (url.contains("?")) {
                url=url+"&token="+SESSION.getInstance().getToken();
            } else {
                url=url+"?token="+SESSION.getInstance().getToken();
            }
        }
        
        String data = intent.getStringExtra(BridgeWebViewActivity.WEBDATA);
        if (data != null) {
            webView.loadData(data, "text/html", "utf-8");
        }
        // When both an HTML string and a URL are present, the URL is loaded second.
        if (url != null) {
            webView.loadUrl(url);
        }
        
        //加载title--->先判断是否有标题，后判断是否有自己站内标题
        mTitleText = intent.getStringExtra(BridgeWebViewActivity.WEBTITLE);
        //是否从广告进入
        isFromAD = intent.getBooleanExtra(BridgeWebViewActivity.ISFROMAD, false);
        //是否从预览进入
        isFrom_preview = intent.getBooleanExtra(BridgeWebViewActivity.ISFROM_PREVIEW, false);
        
        // The close button stays hidden until the user has navigated back at least once with the
        // back arrow.
        mBack.setVisibility(View.GONE); 
        mReturn_text.setTextColor(ThemeCenter.getInstance()
                .getTextLightColor());
        mReturn_text.setTextSize(ThemeCenter.getInstance().getH3Size());
        mBack.setTextColor(ThemeCenter.getInstance()
                .getTextLightColor());
        mBack.setTextSize(ThemeCenter.getInstance().getH2Size());
        // TODO 加载返回按钮需修改
        mTitle.setTextColor(ThemeCenter.getInstance()
                .getTextLightColor());
        mTitle.setTextSize(ThemeCenter.getInstance().getH2Size());
        mReturn_image.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        
        
        if(mTitleText!=null){
            mTitle.setText(mTitleText);
        }
        mProgressbar = (ProgressBar)mView.findViewById(R.id.pb);
        mProgressbar.setMax(100);
        
        // The popup is 90x80 dp, converted to pixels. It receives the URL after any token has been
        // appended.
        final WebViewPopWindow mWebViewPopWindow = new WebViewPopWindow(getActivity(), Utils.dip2px(getActivity(), 90), Utils.dip2px(getActivity(), 80),url);
        mWebViewPopWindow.setItemListener(this);
        
        
        WebChromeClient wvcc = new WebChromeClient(){
            //获取Tilte                                   
            @Override
            public void onReceivedTitle(WebView view,
                    String title) {
                super.onReceivedTitle(view, title);
                shareTitle=title;
                // A title passed in the intent overrides the page's own title, both on screen and
                // as the share title.
                if (TextUtils.isEmpty(mTitleText)) {
                    mTitle.setText(title);
                }else{
                    shareTitle=mTitleText;
                }
                if (!mHasBack) {
                    if (webView.canGoBack()) {
                        // web_back is assigned further down in onCreateView; these callbacks rely
                        // on it being set by the time the page reports back.
                        web_back.setVisibility(View.VISIBLE);
                    }else{
                        web_back.setVisibility(View.GONE);
                    }   
                }
               
            }
            //设置滚动条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                    mProgressbar.setProgress(newProgress);//设置进度值
                    // At 100 the bar is hidden. The reload menu item shows it again.
                    if (newProgress == 100) {
                        mProgressbar.setVisibility(View.GONE);//加载验证后，进度条设置为GONE
                        if (!mHasBack) {
                            if (webView.canGoBack()) {
                                web_back.setVisibility(View.VISIBLE);
                            }else{
                                web_back.setVisibility(View.GONE);
                            }   
                        }
                       
                    }
                    super.onProgressChanged(view, newProgress);
                }
            
            //TODO 上传文件 ：未做权限管理
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String AcceptType, String capture) {
                // These overloads are not overrides. They serve the older single-Uri chooser path
                // and all funnel into mUploadMessage.
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                pickFile();
                // Returning true tells the WebView that the app will answer filePathCallback.
                return true;
            }
            
            
            
        };
        webView.setWebChromeClient(wvcc);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //获取Agent
        String useragent = webSettings.getUserAgentString();
        
        webSettings.setUserAgentString(useragent);
        
        mBack.setOnClickListener(new View.OnClickListener() {
			
        	@SuppressLint("NewApi") @Override
			public void onClick(View v) {
        		finish();
			}
		});
        
        //弹窗的监听 
        mRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //showpop
                mWebViewPopWindow.showAsDropDown(mRight,-3,8);
                
            }
        });
        
        mWebView_top.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               webView.pageUp(true);
                
            }
        });
        
        web_back=(LinearLayout) mView.findViewById(R.id.user_top_view_back_ll);
        if (!mHasBack) {
            web_back.setVisibility(View.GONE);
        }
        
        web_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Going back inside the page reveals the close button, so the whole screen can
                // still be left in one tap when mHasBack is true.
                if (webView.canGoBack()) {
                    webView.goBack();
                    //当起始页加载完成后 call goBack() 回到加载页
                    //当再次goBack返回到起始页后,则按钮回到finish()
                    if (mHasBack) {
                        mBack.setVisibility(View.VISIBLE);
                    }
                }else{
                    // With no history left, the arrow hides itself when mHasBack is false;
                    // otherwise it closes the screen.
                    if (!mHasBack) {
                        web_back.setVisibility(View.GONE);
                    }else{
                        finish();
                    }
                }
            }
        });
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("getToken",new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                // The token is given only when the currently shown page is on the server's host;
                // any other page receives an empty string.
                function.onCallBack(isOwnSite(webView.getUrl()) ? SESSION.getInstance().getToken() : "");
            }
        });
        webView.registerHandler("getProfile", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(isOwnSite(webView.getUrl()) ? SESSION.getInstance().getUserInfo() : "");
            }
        });
        webView.registerHandler("checkInApp", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jo;
                try {
                    jo = new JSONObject();
                    // The reply is always {"succeed":true,"checkResult":true}, so the page can
                    // tell that it is running inside the app.
                    jo.put("succeed", true);
                    jo.put("checkResult",true);
                    function.onCallBack(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                
            }
        });
        webView.registerHandler("openLink", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                // The raw data string from the page is passed unchanged as the deep link.
                DeepLinkingUtils.showDeepLinking(getActivity(), data);
            }
        });
        webView.registerHandler("doLogin", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
              // The page's data is ignored and no callback is sent; the login screen opens with
              // needLogin set.
              Intent intent =new Intent(getActivity(),UserLoginActivity.class);
              intent.putExtra("needLogin", true);
              getActivity().startActivity(intent);
              getActivity().overridePendingTransition(R.anim.push_buttom_in,
                      R.anim.push_buttom_out);
            }
        });
        
        
        webView.registerHandler("showOptionMenu", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                // Lets the page show or hide the menu button that opens the reload/share popup.
                mRight.setVisibility(View.VISIBLE);
            }
        });
        webView.registerHandler("hideOptionMenu", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                mRight.setVisibility(View.GONE);
            }
        });
        
        return mView;
    }
    
    
    
    
    private SharedPreferences mShared;
    public SharedPreferences.Editor mEditor;
    
    
    //上传文件
    public void pickFile() {
        // Only images are offered for picking, whatever the page's accept type asks for.
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    //把选取的文件交给网页，取消时交null
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is null when the user cancels or no data comes back, and the page then
        // receives null.
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (requestCode == REQUEST_CODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (requestCode == REQUEST_CODE && mFilePathCallback != null) {
            // The newer callback takes an array: either one chosen Uri, or null on cancel.
            mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            mFilePathCallback = null;
        }
    }

    //本站的网页：与服务器同一主机
    private boolean isOwnSite(String link) {
        // A null link, or one without a host such as a relative path, is never treated as the
        // server's own site. Hosts are compared ignoring case, so HOST.com matches host.com.
        String host = link == null ? null : Uri.parse(link).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(CoreUtil.getServerUrl(getActivity())).getHost());
    }
    
    
    
    //统计
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: start on resume and end on pause, both under "/webview".
        LeancloudUtil.onFragmentStart("/webview");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/webview");
    }
    
     
    @Override
    public void onItemClick(int postion) {
        // Position 0 reloads the page and shows the progress bar again. Any other position shares
        // the page.
        if (postion ==0) {
            webView.reload();
            mProgressbar.setVisibility(View.VISIBLE);
            
        }else{
            LeancloudUtil.onEvent(getActivity(), "/webview", "click/share");
            Intent intent = new Intent(getActivity(),WXEntryActivity.class);
            //分享Img
          
            intent.putExtra("SHARE_IMG",shareUrl);
            //分享标题
            intent.putExtra("SHARE_TITLE",shareTitle);
            intent.putExtra("from_webview",true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
        }
    }
    
    
    //退出逻辑
    public void finish() {
        //从广告进入， 返回时 由BridgeWebViewActivity.finish()跳转首页
        //从预览进入
        if(!isFromAD && isFrom_preview){
            // Only preview entries that did not come from an ad open the home screen here.
            // CLEAR_TOP drops any activities above an existing MainActivity.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
        // This closes the host activity, so for ad entries BridgeWebViewActivity.finish then opens
        // the home page.
        getActivity().finish();
    }
}
