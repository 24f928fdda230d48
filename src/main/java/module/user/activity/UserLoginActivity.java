/*
 * Shows the sign-in screen. initView wires the fields, buttons and third-party login view, styling
 * them from AppDataCenter switches and ThemeCenter values, while the text watchers and the
 * checkbox keep the login button enabled only when both fields have text and the checkbox is
 * checked. A button click runs userLogin, which validates input locally and gives valid
 * credentials to UserSigninModel with this activity as listener, so the result comes back through
 * OnHttpResponse. onCreate registers the activity on EventBus and onDestroy unregisters it,
 * letting onEvent close the screen or forward a string to OtherLoginView in between. finish is
 * overridden so every exit hides the keyboard and picks a transition, returning to MainActivity
 * when the needLogin extra was true.
 */
package module.user.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity.MainActivity;
import module.user.utils.TextWatcherAdapter;
import module.user.utils.ViewUtils;
import module.user.view.OtherLoginView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.UserSigninModel;
import brarilia.protocol.EcAuthSigninApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * 登录界面
 *
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener, HttpApiResponse, CompoundButton.OnCheckedChangeListener
{
    /**
     * Intent extra keys: LINK carries a link to open after sign-in and is passed on to
     * UserMobileBindActivity; NEED_LOGIN makes finish start MainActivity.
     */
    public static final String LINK = "link";
    public static final String NEED_LOGIN = "needLogin";
    /**
     * Created in initView with this activity, which also receives its HTTP responses.
     */
    private UserSigninModel mLoginModel;

    private EditText mUserName;
    private EditText mPassword;
    private Button mLoginBtn;
    private TextView mFindPassword;
    private LinearLayout mOtherLogin_ll;
    private TextView mOtherLogin_title;
    private ImageView mBack;
    private ImageView mPwdMask;
    private OtherLoginView mOtherLoginView;
    private CheckBox mCh;


    /**
     * Shared by both input fields so any edit re-evaluates whether the login button is enabled.
     */
    private TextWatcherAdapter mWatchAdapter = new TextWatcherAdapter()
    {
        @Override
        public void afterTextChanged(Editable s) {
            setButtonState();
        }
    };


    /**
     * Read from the LINK extra in onCreate; stays null when the extra is absent.
     */
    private String mLink;
    /**
     * Read with false as default; decides which screen and transition finish uses.
     */
    private boolean mNeedLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_tszj);
        // Must be read before initView, because initView hands mLink to mOtherLoginView.bindData.
        mLink = getIntent().getStringExtra(LINK);
        initView();
        mNeedLogin = getIntent().getBooleanExtra(NEED_LOGIN,false);
        // The isregister check keeps the activity from registering twice; onDestroy undoes the
        // registration so onEvent stops after the screen is gone.
        if(!EventBus.getDefault().isregister(this))
        {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * View.setBackground, used below for the login button, needs Jelly Bean or later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView()
    {
        mLoginModel = new UserSigninModel(this);
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mCh= (CheckBox) findViewById(R.id.checkbox);
        mPwdMask = (ImageView) findViewById(R.id.iv_pwd_mask);
        mUserName = (EditText) findViewById(R.id.user_login_username_email_phone);
        mPassword = (EditText) findViewById(R.id.user_login_password);
        mLoginBtn = (Button) findViewById(R.id.user_login_btn);
        mFindPassword = (TextView) findViewById(R.id.user_login_find_password);
        mOtherLogin_ll = (LinearLayout) findViewById(R.id.other_login_ll);
        mOtherLogin_title = (TextView) findViewById(R.id.other_login_title);
        // Until the first edit or checkbox change, setButtonState has not run, so the button keeps
        // the enabled state from the layout.
        mUserName.addTextChangedListener(mWatchAdapter);
        mPassword.addTextChangedListener(mWatchAdapter);
        mCh.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_license).setOnClickListener(this);
        mOtherLoginView = (OtherLoginView) findViewById(R.id.other_login_view);

        // The third-party section shows when any of the three providers is enabled; INVISIBLE
        // rather than GONE keeps its space in the layout.
        if(AppDataCenter.getInstance().isWeChatSigninEnable() || AppDataCenter.getInstance().isWeibosigninEnable() || AppDataCenter.getInstance().isQQSigninEnable())
        {
            mOtherLogin_ll.setVisibility(View.VISIBLE);
        }
        else
        {
            mOtherLogin_ll.setVisibility(View.INVISIBLE);
        }

        mBack.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        findViewById(R.id.iv_pwd_mask).setOnClickListener(this);
        findViewById(R.id.user_login_register).setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        mOtherLoginView.bindData(getIntent(),true,mLink,this);


        // The hint reflects which username kinds are accepted; when neither mobile nor default
        // sign-in is enabled the layout's own hint stays.
        if(AppDataCenter.getInstance().isMobileSigninEnable() && AppDataCenter.getInstance().isDefaultSigninEnable())
        {
            mUserName.setHint(getResources().getString(R.string.username_mobile));
        }else if (AppDataCenter.getInstance().isMobileSigninEnable())
        {
            mUserName.setHint(getResources().getString(R.string.mobile));
        }else if (AppDataCenter.getInstance().isDefaultSigninEnable())
        {
            mUserName.setHint(getResources().getString(R.string.username_email));
        }

        if(!AppDataCenter.getInstance().isMobileSignupEnable())
        {
            findViewById(R.id.user_login_register).setVisibility(View.GONE);
        }

        // Find-password is hidden only when both the mobile and the default find-password options
        // are off.
        if(!AppDataCenter.getInstance().isMobileFindpassEnable() && !AppDataCenter.getInstance().isDefaultFindpassEnable())
        {
            mFindPassword.setVisibility(View.GONE);
        }

        mUserName.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mUserName.setTextSize(ThemeCenter.getInstance().getH3Size());
        mUserName.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mPassword.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mPassword.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mPassword.setTextSize(ThemeCenter.getInstance().getH3Size());

        // setCornerRadius takes pixels, so a radius of 8 gives the same pixel rounding on every
        // screen density.
        int roundRadius = 8;
        int fillColor = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        mLoginBtn.setBackground(gd);

        mLoginBtn.setTextSize(ThemeCenter.getInstance().getH2Size());
        mOtherLogin_title.setTextSize(ThemeCenter.getInstance().getH3Size());
        mOtherLogin_title.setTextColor(ThemeCenter.getInstance().getTextLightColor());

    }

    /**
     * Forwards a new intent delivered to this running instance to the third-party login view.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        mOtherLoginView.WeixinhandleIntent(intent);

    }

    /**
     * Every request code is forwarded unfiltered, so OtherLoginView must ignore results that are
     * not its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mOtherLoginView.activityResult(requestCode,resultCode,data);
    }

    /**
     * Single dispatcher for the click listeners set in initView, keyed by view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_login_btn:
                userLogin();
                break;
            case R.id.user_login_find_password:
                Intent intent = new Intent(this, UserFindPasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.user_top_view_back:
                finish();
                break;
            case R.id.user_login_register:
                Intent registerIntent = new Intent(this, UserRegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.iv_pwd_mask:
                // showOrHide toggles the password field and its return value drives the selected
                // state of the mask icon.
                mPwdMask.setSelected(ViewUtils.showOrHide(mPassword));
                break;

            case R.id.tv_license:
                String termsUrl = AppDataCenter.getInstance().getTermsUrl();
                DeepLinkingUtils.openURL(this,termsUrl,false);
                break;
        }
    }


    /**
     * 获取用户名、密码进行登录
     */
    private void userLogin()
    {

        // Checks run in order: username, then format branch, then password; the first failing rule
        // shows a toast, focuses that field and sends no request.
        String userName = mUserName.getText().toString();
        String pwd = mPassword.getText().toString();
        if (userName == null || userName.length() == 0)
        {
            // The toast names the accepted username kinds, matching the hint logic in initView,
            // and falls back to mobile when default sign-in is off.
            String toastStr = getResources().getString(R.string.please_input_login);
            if (AppDataCenter.getInstance().isDefaultSigninEnable() && AppDataCenter.getInstance().isMobileSigninEnable())
            {
                toastStr += getResources().getString(R.string.username_email_mobile);
            }else if (AppDataCenter.getInstance().isDefaultSigninEnable())
            {
                toastStr += getResources().getString(R.string.username_email);
            }else
            {
                toastStr += getResources().getString(R.string.mobile);
            }
            ToastUtil.toastShow(this, toastStr);
            mUserName.requestFocus();

        }
        else if (Utils.isEmail(userName) || Utils.isMobile(userName))
        {
            // Email or mobile usernames skip any length check and only need a password of 6 to 20
            // characters.
            if (pwd == null || pwd.length() == 0)
            {
                ToastUtil.toastShow(this, R.string.please_input_password_no_null);
                mPassword.requestFocus();

            }else
            {
                // Length must lie within 6 to 20 inclusive: a 5- or 21-character password gets the
                // same rule toast.
                if(pwd.length() < 6)
                {
                    ToastUtil.toastShow(this, R.string.input_password_byrule);
                    mPassword.requestFocus();
                }else if (pwd.length()>20)
                {
                    ToastUtil.toastShow(this, R.string.input_password_byrule);
                    mPassword.requestFocus();
                }else
                {
                    // A progress dialog with the pending text is handed to the model together with
                    // this activity as listener.
                    mLoginModel.signin(this, userName, pwd,
                            MyProgressDialog.getProgressDialog(this,
                                    getResources().getString(R.string.pending_login)));
                }

            }

        }else
        {
            // Any other username must be 3 to 25 characters; "ab" is rejected here before the
            // password is looked at.
            if(userName.length() < 3 || userName.length() >25)
            {
                ToastUtil.toastShow(this, R.string.input_username_byrule);
                mUserName.requestFocus();
            }
            else if (pwd == null || pwd.length() == 0)
            {
                ToastUtil.toastShow(this, R.string.please_input_password_no_null);
                mPassword.requestFocus();

            }else
            {
                if(pwd.length() < 6)
                {
                    ToastUtil.toastShow(this, R.string.input_password_byrule);
                    mPassword.requestFocus();
                }else if (pwd.length()>20)
                {
                    ToastUtil.toastShow(this, R.string.input_password_byrule);
                    mPassword.requestFocus();
                }else
                {
                    mLoginModel.signin(this, userName, pwd,
                            MyProgressDialog.getProgressDialog(this,
                                    getResources().getString(R.string.pending_login)));
                }

            }
        }

    }

    /**
     * Only the sign-in API is handled; the exact class comparison means other APIs, and any
     * subclass of EcAuthSigninApi, fall through unhandled.
     */
    @Override
    public void OnHttpResponse(HttpApi api)
    {
        if (api.getClass() == EcAuthSigninApi.class)
        {
            ToastUtil.toastShow(this, getResources().getString(R.string.login_success));
            // Message code 10009 is posted on EventBus after a successful sign-in for other
            // subscribers.
            Message msgUpdate = new Message();
            msgUpdate.what =10009;
            EventBus.getDefault().post(msgUpdate);

            // finish runs before the link and bind screens are started, so with needLogin set
            // MainActivity is launched first.
            finish();
            if(!TextUtils.isEmpty(mLink))
            {
                DeepLinkingUtils.showDeepLinking(this, mLink);
            }
            // When the returned user's IsCompleted is false, UserMobileBindActivity opens with the
            // same link.
            if(!((EcAuthSigninApi) api).response.user.IsCompleted())
            {
                Intent intent = new Intent(UserLoginActivity.this, UserMobileBindActivity.class);
                intent.putExtra(LINK,mLink);
                startActivity(intent);
            }
        }
    }


    /**
     * Every exit (back arrow, sign-in success, event 10001) comes through here; startActivity and
     * overridePendingTransition still work after super.finish because the activity is only marked
     * finishing.
     */
    @Override
    public void finish()
    {
        super.finish();
        closeKeyBoard();
        if(mNeedLogin)
        {
            Intent intent = new Intent(this,MainActivity.class);
            // CLEAR_TOP closes any activities above an existing MainActivity in the task instead
            // of stacking another one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }else
        {
            overridePendingTransition(R.anim.push_up_in,
                    R.anim.push_up_out);
        }
    }
    /**
     * Receives every object posted on EventBus as a Message; code 10001 closes the screen and
     * 10049 passes msg.obj as a String to OtherLoginView.
     */
    public void onEvent(Object event)
    {
        Message msg = (Message) event;
        if (msg.what == 10001)
        {
            finish();
        }else if (msg.what == 10049)
        {
            mOtherLoginView.event((String)msg.obj);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(EventBus.getDefault().isregister(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Uses the username field's window token to hide the soft keyboard; called from finish.
     */
    public void closeKeyBoard()
    {
        mUserName.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUserName.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the "/signin" page start; paired with onFragmentEnd in onPause.
        LeancloudUtil.onFragmentStart("/signin");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/signin");
    }

    /**
     * Public so other code can hide the third-party section; uses INVISIBLE like initView does.
     */
    public void setOtherLoginViewGone()
    {
        mOtherLogin_ll.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        setButtonState();
    }
    /**
     * Both fields must be non-empty and the checkbox checked; filled fields with an unchecked box
     * leave the button disabled.
     */
    private void setButtonState(){
        if (!TextUtils.isEmpty(mPassword.getText()) && !TextUtils.isEmpty(mUserName.getText()) && mCh.isChecked()
                )
        {
            mLoginBtn.setEnabled(true);
        }else
        {
            mLoginBtn.setEnabled(false);
        }
    }

}
