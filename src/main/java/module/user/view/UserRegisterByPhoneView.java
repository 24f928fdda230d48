/*
 * Runs phone sign-up inside a view inflated from XML: it asks for an SMS code, checks the form,
 * submits the sign-up and routes the user onward. Getting a code takes two requests chained
 * through OnHttpResponse: a mobile-verify call, then on its success a send-code call, then a
 * 60-second TimeCount that keeps the get-code text unclickable. The confirm button is enabled only
 * while phone and code are non-empty and the agreement box is checked. After sign-up the hosting
 * UserRegisterActivity is finished and the user goes to MainActivity or to UserMobileBindActivity,
 * depending on whether the returned user is complete.
 */
package module.user.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity.MainActivity;
import module.user.activity.UserMobileBindActivity;
import module.user.activity.UserRegisterActivity;
import module.user.utils.TextWatcherAdapter;
import module.user.utils.ViewUtils;

import brarilia.SESSION;
import brarilia.model.UserSendCodeModel;
import brarilia.model.UserSignupMobileModel;
import brarilia.model.UserVerifyMobileModel;
import brarilia.protocol.EcAuthMobileSendApi;
import brarilia.protocol.EcAuthMobileSignupApi;
import brarilia.protocol.EcAuthMobileVerifyApi;

import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class UserRegisterByPhoneView extends LinearLayout implements View.OnClickListener, HttpApiResponse, CompoundButton.OnCheckedChangeListener {

    private EditText mPhoneNumber;
    private EditText mVerifica_code;
    private TextView mGetVerifica_code;
    private EditText mPassword;
    private EditText mPasswordConfirm;
    private Button mConfirm;
    private TextView mPassword_des;
    /**
     * 手机号
     */
    private String mPhoneNumberStr;
    /**
     * 密码
     */
    private String mPasswordStr;
    /**
     * Set by every constructor and later cast to UserRegisterActivity, so this view must live
     * inside that activity.
     */
    private Context mContext;
    private GradientDrawable mGd;
    //默认隐藏密码
    private ImageView mIvMask;

    public UserRegisterByPhoneView(Context context) {
        super(context);
        mContext = context;
    }

    public UserRegisterByPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public UserRegisterByPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserRegisterByPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * 加载对话框
     */
    private MyProgressDialog mProDialog;
    /**
     * 发送 短信验证 服务器接口
     */
    private UserVerifyMobileModel mUserVerifyMobileModel;
    /**
     * 发送 注册 服务器接口
     */
    private UserSignupMobileModel mUserSignupMobileModel;
    /**
     * 获取验证码
     */
    private UserSendCodeModel mUserSendCodeModel;
    /**
     * 60秒倒计时
     */
    private TimeCount mTime;
    /**
     * 输入验证码
     */
    private String mVerifyCode;
    /**
     * Intent extra key read from the hosting activity in onFinishInflate; absent means false.
     */
    public static final String NEED_LOGIN = "needLogin";
    /**
     * 是否需要登录
     */
    private boolean mNeedLogin;
    private CheckBox mCheckBox;
    private LinearLayout mProtocol_ll;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        // Runs after initView, once the child views exist; the cast throws ClassCastException if
        // the host is any other activity.
        mNeedLogin = ((UserRegisterActivity) mContext).getIntent().getBooleanExtra(NEED_LOGIN, false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // The three models are built once per view and each reports back to this view through
        // OnHttpResponse.
        mProDialog = new MyProgressDialog(mContext);
        mUserSignupMobileModel = new UserSignupMobileModel(mContext);
        mUserVerifyMobileModel = new UserVerifyMobileModel(mContext);
        mUserSendCodeModel = new UserSendCodeModel(mContext);
        mPhoneNumber = (EditText) findViewById(R.id.user_register_phonenumber);
        mVerifica_code = (EditText) findViewById(R.id.user_register_verifica_code_phone);
        mGetVerifica_code = (TextView) findViewById(R.id.user_register_verifica_code_get_phone);
        mPassword = (EditText) findViewById(R.id.user_register_password_phone);
        mPasswordConfirm = (EditText) findViewById(R.id.user_register_password_confirm_phone);
        mPassword_des = (TextView) findViewById(R.id.user_register_password_des_phone);
        mConfirm = (Button) findViewById(R.id.user_register_confirm_phone);
        mProtocol_ll = (LinearLayout) findViewById(R.id.user_register_protocol_ll_phone);
        // The agreement checkbox is looked up by an id from the support design library's R, not by
        // one from this app's R.
        mCheckBox = (CheckBox) findViewById(android.support.design.R.id.checkbox);
        mIvMask = (ImageView) findViewById(R.id.iv_pwd_mask);
        mIvMask.setOnClickListener(this);//设置小眼睛点击事件
        mCheckBox.setOnCheckedChangeListener(this);
        // One watcher serves three fields, so each edit recomputes the confirm button's state;
        // password edits trigger it even though setButtonState ignores the password.
        mPhoneNumber.addTextChangedListener(mWatcherAdapter);
        mVerifica_code.addTextChangedListener(mWatcherAdapter);
        mPassword.addTextChangedListener(mWatcherAdapter);
        findViewById(R.id.tv_license).setOnClickListener(this);

        mPhoneNumber.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mPhoneNumber.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mPhoneNumber.setTextSize(ThemeCenter.getInstance().getH3Size());

        mVerifica_code.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mVerifica_code.setTextSize(ThemeCenter.getInstance().getH3Size());
        mVerifica_code.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        // 17.5 dp converted to pixels with Utils.dip2px before it is used as a corner radius.
        int roundRadius = Utils.dip2px(mContext, 17.5F);
        int fillColor = ThemeCenter.getInstance().getPrimaryColor();
        mGd = new GradientDrawable();
        mGd.setColor(fillColor);
        mGd.setCornerRadius(roundRadius);

        mPassword.setTextSize(ThemeCenter.getInstance().getH3Size());
        mPassword.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mPassword.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());

        mPasswordConfirm.setTextSize(ThemeCenter.getInstance().getH3Size());
        mPasswordConfirm.setTextColor(ThemeCenter.getInstance().getTextLightColor());
        mPasswordConfirm.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mPassword_des.setTextSize(ThemeCenter.getInstance().getH5Size());
        mPassword_des.setTextColor(ThemeCenter.getInstance().getTextGrayColor());
        int cornerRadius = 6;
        int gradientFill = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(gradientFill);
        gradient.setCornerRadius(cornerRadius);

        mGetVerifica_code.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mProtocol_ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_mask:
                // The eye icon's selected state takes the boolean that ViewUtils.showOrHide
                // returns for the password field; the confirm field is not passed to it.
                mIvMask.setSelected(ViewUtils.showOrHide(mPassword));
                break;
            case R.id.tv_license:
                String termsUrl = AppDataCenter.getInstance().getTermsUrl();
                // Unlike the protocol row below, this opens the terms URL through deep linking
                // with no empty check first.
                DeepLinkingUtils.openURL(getContext(), termsUrl, false);
                break;
            case R.id.user_register_verifica_code_get_phone:
                // Trimmed here, so a phone of only spaces counts as empty and gets the same toast
                // as a blank field.
                mPhoneNumberStr = mPhoneNumber.getText().toString().trim();
                if (null == mPhoneNumberStr || mPhoneNumberStr.length() == 0) {
                    ToastUtil.toastShow(mContext, R.string.input_phone);
                    mPhoneNumber.requestFocus();
                    break;
                }
                // Only the first step; a successful verify answer arrives as EcAuthMobileVerifyApi
                // and only then is the SMS actually requested.
                mUserVerifyMobileModel.verifyMobile(this, mPhoneNumberStr, mProDialog.mDialog);
                break;
            case R.id.user_register_confirm_phone:
                verifyContent();
                break;
            case R.id.user_register_protocol_ll_phone://用户协议
                // The in-app web page opens only when a terms URL is set; otherwise the tap does
                // nothing.
                if (!AppDataCenter.getInstance().getTermsUrl().equals("")) {
                    Intent intent = new Intent(mContext, BridgeWebViewActivity.class);
                    intent.putExtra("webtitle", mContext.getResources().getString(R.string.user_protocol));
                    intent.putExtra("weburl", AppDataCenter.getInstance().getTermsUrl());
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证内容
     */
    private void verifyContent() {
        // Checks run in order; the first failure toasts, focuses its field and returns without any
        // request. Rules: code exactly 6 characters; password 6–20 characters, not made up
        // entirely of U+4E00–U+9FA5 characters, no space, typed the same in the confirm field.
        mPhoneNumberStr = mPhoneNumber.getText().toString();
        mPasswordStr = mPassword.getText().toString();
        mVerifyCode = mVerifica_code.getText().toString();
        // The phone is taken untrimmed here, so only a truly empty field fails this check.
        if (null == mPhoneNumberStr || mPhoneNumberStr.length() == 0) {
            ToastUtil.toastShow(mContext, R.string.input_phone);
            mPhoneNumber.requestFocus();
            return;
        }
        if (null == mVerifyCode || 0 == mVerifyCode.length()) {
            ToastUtil.toastShow(mContext, R.string.input_captcha);
            mVerifica_code.requestFocus();
            return;
        }
        if (6 != mVerifyCode.length()) {
            ToastUtil.toastShow(mContext, R.string.input_captcha_by_rule);
            mVerifica_code.requestFocus();
            return;
        }
        if (null == mPasswordStr || mPasswordStr.length() == 0) {
            ToastUtil.toastShow(mContext, R.string.please_input_password_no_null);
            mPassword.requestFocus();
            return;
        }
        // Runs before the length check, so "一二三" gets the format message rather than the length
        // message, while "一二三1" passes this check and goes on to the length check.
        if (mPasswordStr.matches("^[\\u4e00-\\u9fa5]+$")) {
            ToastUtil.toastShow(mContext, R.string.Password_format);
            mPassword.requestFocus();
            return;
        }
        // Bounds are inclusive: "abc12" (5) is rejected, 6 to 20 characters pass, 21 is rejected.
        if (mPasswordStr.length() < 6 || mPasswordStr.length() > 20) {
            ToastUtil.toastShow(mContext, R.string.input_password_byrule);
            mPassword.requestFocus();
            return;
        }
        if (mPasswordStr.contains(" ")) {
            ToastUtil.toastShow(mContext, R.string.input_password_nosupport_sp_char);
            mPassword.requestFocus();
            return;
        }
        // Compared exactly, with no trimming on either side, so a trailing space in one field
        // alone fails the match.
        if (!mPasswordStr.equals(mPasswordConfirm.getText().toString())) {
            ToastUtil.toastShow(mContext, R.string.password_not_same);
            mPasswordConfirm.requestFocus();
            return;
        }
        // The answer comes back in OnHttpResponse as EcAuthMobileSignupApi.
        mUserSignupMobileModel.singByPhone(this, mPhoneNumberStr, mPasswordStr, mVerifyCode);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Dispatch compares exact runtime classes, so a subclass of one of these APIs would match
        // no branch.
        if (api.getClass() == EcAuthMobileSignupApi.class) {//注册成功
            ((UserRegisterActivity) mContext).finish();
            // Both flags become true here, so the checks inside isLoginSuccess pass whatever
            // NEED_LOGIN the intent carried.
            mNeedLogin = true;
            mIsLogin = true;

            Message msgUpdate = new Message();
            msgUpdate.what = 10009;
            EventBus.getDefault().post(msgUpdate);
            // A complete user is logged in and sent home; an incomplete one is sent to bind a
            // mobile, and the session login flag is not set on that branch.
            if (((EcAuthMobileSignupApi) api).response.user.IsCompleted()){
                 isLoginSuccess();
            }else{
                Message msg = new Message();
                msg.what = 10001;
                EventBus.getDefault().post(msg);
                Intent intent = new Intent(mContext, UserMobileBindActivity.class);
                mContext.startActivity(intent);
            }

        }
        //获取验证码
        else if (api.getClass() == EcAuthMobileVerifyApi.class) {
            // Uses the phone captured when get-code was tapped and shows its own progress dialog
            // while the code is being sent.
            mUserSendCodeModel.getCode(this, mPhoneNumberStr, MyProgressDialog.getProgressDialog(mContext, mContext.getResources().getString(R.string.pending_get_code)));
        }
        //获取短信成功
        else if (api.getClass() == EcAuthMobileSendApi.class) {
            ToastUtil.toastShow(mContext, R.string.sended);
            // Stays unclickable until TimeCount.onFinish re-enables it, which blocks repeat sends
            // during the countdown.
            mGetVerifica_code.setClickable(false);
            // Sixty seconds in total, ticking once a second; a new timer object is made each time
            // a code is sent.
            mTime = new TimeCount(60000, 1000);
            mTime.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setButtonState();
    }

    /**
     * Set only by the sign-up response, so calling isLoginSuccess before sign-up leaves the
     * session untouched.
     */
    private boolean mIsLogin = false;

    public void isLoginSuccess() {
        if (mNeedLogin) {//需要登录
            ToastUtil.toastShow(mContext,
                    mContext.getResources().getString(R.string.register_success));
            if (mIsLogin) {//注册成功否？
                // Saves the login state before the home screen opens.
                SESSION.getInstance().setIsLogin(mIsLogin);
            }
            Message msg = new Message();
            msg.what = 10001;
            EventBus.getDefault().post(msg);
            Intent intent = new Intent(mContext, MainActivity.class);
            // With CLEAR_TOP, a MainActivity already in the back stack is brought forward and the
            // activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Non-static inner class, so its callbacks can update this view's get-code text directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {// 计时完毕时触发
            mGetVerifica_code.setText(R.string.send_again);
            mGetVerifica_code.setClickable(true);
            mGetVerifica_code.requestFocus();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Whole seconds left come first, then the string: 45000 ms left gives 45 followed by
            // get_again.
            mGetVerifica_code.setText(millisUntilFinished / 1000 + mContext.getResources().getString(R.string.get_again));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown when the view leaves the window, so no ticks touch the text
        // afterwards; the timer is null if no code was ever sent.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    /**
     * As a field initializer it is assigned during construction, before onFinishInflate calls
     * initView, so it is already set when registered.
     */
    private TextWatcherAdapter mWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            setButtonState();
        }
    };

    private void setButtonState() {
        // The password fields play no part here; the password rules are checked only in
        // verifyContent when confirm is tapped.
        if (TextUtils.isEmpty(mVerifica_code.getText())
                || TextUtils.isEmpty(mPhoneNumber.getText()) || !mCheckBox.isChecked()) {
            mConfirm.setEnabled(false);
        } else {
            mConfirm.setEnabled(true);
        }
    }


}
