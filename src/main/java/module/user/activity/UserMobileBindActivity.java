/*
 * Collects a phone number and a six-digit verification code to bind an account signed in through
 * QQ or WeChat, chosen by the LOGIN_TYPE extra and identified by the OPEN_ID extra. getCode asks
 * the matching send-code model for a code, and bind passes the phone, the open id and the parsed
 * code to the matching bind model; all four models report back to OnHttpResponse. A sent code
 * starts a 60-second TimeCount that blocks resending until it ends, and a successful bind posts
 * message 10009, closes the screen and opens the LINK extra when present. The done button is
 * enabled only when both fields have text and the checkbox is checked.
 */
package module.user.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import appcore.model.AppDataCenter;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.utils.TextWatcherAdapter;

import brarilia.model.UserAuthBindQQModel;
import brarilia.model.UserAuthBindWXModel;
import brarilia.model.UserSendCodeQQModel;
import brarilia.model.UserSendCodeWXModel;
import brarilia.protocol.EcAuthMobileSendQQApi;
import brarilia.protocol.EcAuthMobileSendWXApi;
import brarilia.protocol.UserAuthBindQQApi;
import brarilia.protocol.UserAuthBindWXApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * 设置第三方登录手机号的的界面
 *
 */
public class UserMobileBindActivity extends BaseActivity implements View.OnClickListener, HttpApiResponse, CompoundButton.OnCheckedChangeListener
{
    /**
     * Extra keys read in onCreate: LOGIN_TYPE holds a LoginType and OPEN_ID the third-party id
     * that bind sends.
     */
    public static final String LOGIN_TYPE = "logintype";
    public static final String OPEN_ID = "openid";
    /**
     * One send-code model and one bind model per provider, each created with this activity as
     * response listener.
     */
    private UserSendCodeQQModel mUserSendCodeQQModel;
    private UserSendCodeWXModel mUserSendCodeWXModel;
    private UserAuthBindQQModel mUserAuthBindQQModel;
    private UserAuthBindWXModel mUserAuthBindWXModel;
    private Button mDone;
    private EditText mPhoneNumber;
    private EditText mVerifica_code;
    private CheckBox mCheckBox;
    /**
     * Its mDialog is given to the send-code models while a code request runs.
     */
    private MyProgressDialog mProDialog;
    private LoginType mLoginType;


    /**
     * Attached to both input fields so each edit re-evaluates the done button.
     */
    private TextWatcherAdapter mWatcherAdapter = new TextWatcherAdapter()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            setButtonState();
        }
    };
    private String mOpenID;
    private TextView mGetVerifica_code;
    /**
     * Replaced by a new timer on every successful code send.
     */
    private TimeCount mTime;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_bind);
        mOpenID = getIntent().getStringExtra(OPEN_ID);
        // Both switches in bind and getCode branch on this value.
        mLoginType = (LoginType) getIntent().getSerializableExtra(LOGIN_TYPE);
        mProDialog = new MyProgressDialog(this);
        mDone = (Button) findViewById(R.id.complete_information_done);
        mPhoneNumber = (EditText) findViewById(R.id.user_bind_phonenumber);
        mVerifica_code = (EditText) findViewById(R.id.user_bind_verifica_code_phone);
        mGetVerifica_code = (TextView) findViewById(R.id.user_bind_verifica_code_get_phone);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mCheckBox.setOnCheckedChangeListener(this);

        mPhoneNumber.addTextChangedListener(mWatcherAdapter);
        mVerifica_code.addTextChangedListener(mWatcherAdapter);
        mDone.setOnClickListener(this);
        findViewById(R.id.user_bind_verifica_code_get_phone).setOnClickListener(this);
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        findViewById(R.id.tv_license).setOnClickListener(this);
        mUserSendCodeQQModel = new UserSendCodeQQModel(this);
        mUserSendCodeWXModel = new UserSendCodeWXModel(this);
        mUserAuthBindQQModel = new UserAuthBindQQModel(this);
        mUserAuthBindWXModel = new UserAuthBindWXModel(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_top_view_back:
                onBackPressed();
                break;
            case R.id.tv_license:
                String termsUrl = AppDataCenter.getInstance().getTermsUrl();
                DeepLinkingUtils.openURL(this,termsUrl,false);
                break;
            case R.id.user_bind_verifica_code_get_phone:
                getCode();
                break;
            case R.id.complete_information_done:
                bind();
                break;
        }
    }

    private void bind()
    {
        String phoneNumberStr = mPhoneNumber.getText().toString();
        String verifyCode = mVerifica_code.getText().toString();
        // Checks run in order: phone, then code present, then code length exactly 6, so "12345" is
        // rejected; no request is sent when mOpenID is null.
        if (phoneNumberStr == null || phoneNumberStr.length() == 0)
        {
            ToastUtil.toastShow(this, R.string.input_phone);
            mPhoneNumber.requestFocus();

        } else if (verifyCode == null || verifyCode.length() == 0)
        {
            ToastUtil.toastShow(this, R.string.input_captcha);
            mVerifica_code.requestFocus();
        } else if (verifyCode.length() != 6)
        {
            ToastUtil.toastShow(this, R.string.input_captcha_by_rule);
            mVerifica_code.requestFocus();

        } else if (mOpenID != null)
        {
            // LT_Mobile has no case here, so that type sends no bind request.
            switch (mLoginType)
            {
                case LT_QQ:

                    // parseInt drops leading zeros: a code of "012345" is sent as 12345.
                    mUserAuthBindQQModel.bind(this, phoneNumberStr, mOpenID, Integer.parseInt(verifyCode));

                    break;
                case LT_WX:
                    mUserAuthBindWXModel.bind(this, phoneNumberStr, mOpenID, Integer.parseInt(verifyCode));
                    break;
            }
        }
    }

    private void getCode()
    {
        // Trimmed here, unlike in bind, so a phone of only spaces counts as empty.
        String phoneNumberStr = mPhoneNumber.getText().toString().trim();
        if (phoneNumberStr == null || phoneNumberStr.length() == 0)
        {
            ToastUtil.toastShow(this, R.string.input_phone);
            mPhoneNumber.requestFocus();

        } else
        {
            switch (mLoginType)
            {
                case LT_QQ:
                    mUserSendCodeQQModel.getCode(this, phoneNumberStr, mProDialog.mDialog);
                    break;
                case LT_WX:
                    mUserSendCodeWXModel.getCode(this, phoneNumberStr, mProDialog.mDialog);
                    break;

            }
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api)
    {
        // Exact class matching separates the send-code responses from the bind responses.
        if (api.getClass() == EcAuthMobileSendQQApi.class || api.getClass() == EcAuthMobileSendWXApi.class)
        {
            ToastUtil.toastShow(this, R.string.sended);
            // Resending stays blocked until TimeCount.onFinish makes the text clickable again.
            mGetVerifica_code.setClickable(false);
            // 60000 ms total with 1000 ms ticks gives about sixty countdown updates.
            mTime = new TimeCount(60000, 1000);
            mTime.start();

        } else if (api.getClass() == UserAuthBindQQApi.class || api.getClass() == UserAuthBindWXApi.class)
        {
            ToastUtil.toastShow(this, getResources().getString(R.string.login_success));
            Message msgUpdate = new Message();
            msgUpdate.what = 10009;
            EventBus.getDefault().post(msgUpdate);

            finish();
            // Read from this activity's own intent, where the sign-in screen puts it under the
            // same key.
            String link = getIntent().getStringExtra(UserLoginActivity.LINK);
            if (!TextUtils.isEmpty(link))
            {
                DeepLinkingUtils.showDeepLinking(this, link);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        setButtonState();
    }

    private void setButtonState()
    {
        if (!TextUtils.isEmpty(mVerifica_code.getText()) && !TextUtils.isEmpty(mPhoneNumber.getText()) && mCheckBox.isChecked()
                )
        {
            mDone.setEnabled(true);
        } else
        {
            mDone.setEnabled(false);
        }
    }

    /**
     * Passed through the LOGIN_TYPE extra; only LT_QQ and LT_WX are handled in this activity.
     */
    public enum LoginType
    {
        LT_Mobile, LT_QQ, LT_WX;
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer
    {
        /**
         * Counts down the resend delay on the get-code text view.
         */
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish()
        {
            // Restores the resend text and clickability once the countdown ends.
            mGetVerifica_code.setText(R.string.send_again);
            mGetVerifica_code.setClickable(true);
            mGetVerifica_code.requestFocus();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Whole seconds left followed by the get_again text; 42500 ms remaining shows 42.
            mGetVerifica_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_again));

        }
    }
}
