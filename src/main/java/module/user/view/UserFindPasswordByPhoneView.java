/*
 * Lets a user reset a password by phone: request a verification code, then pass the phone and code
 * on to the set-password screen. onFinishInflate wires the fields and buttons. bindData must be
 * called before the get-code button is tapped, because it creates the model that sends the
 * request. A successful send starts a 60-second countdown that keeps the button unclickable and
 * shows the seconds left, and OK is enabled only while both fields hold text.
 */
package module.user.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.activity.UserFindPasswordActivity;
import module.user.activity.UserFindPwdSuccess;
import module.user.activity.UserSetPasswordActivity;
import module.user.utils.TextWatcherAdapter;

import brarilia.model.UserSendCodeFindPwdModel;
import brarilia.protocol.EcAuthMobileResetApi;
import brarilia.protocol.EcAuthMobileSendFindPwdApi;

import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * Description：用户通过手机重置密码
 */

public class UserFindPasswordByPhoneView extends LinearLayout implements HttpApiResponse, View.OnClickListener {

	private EditText mPhoneNumber;
	private EditText mVerifica_code;
	private TextView mGet_verificaCode;
	private Button mOk;

	private UserSendCodeFindPwdModel mUserSendCodeFindPwdModel;
	private MyProgressDialog mProDialog;
	/**
	 * Null until the first code is sent. Each send replaces it with a new timer, and
	 * onDetachedFromWindow cancels it.
	 */
	private TimeCount mTime;
	private Context mContext;

	@TargetApi(11)
	public UserFindPasswordByPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public UserFindPasswordByPhoneView(Context context) {
		// Both shorter constructors chain to the three-argument one, passing null attrs and a
		// defStyle of 0.
		this(context, null);
		mContext = context;
	}

	public UserFindPasswordByPhoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// In the layout editor preview initView is skipped, so the fields stay null there.
		if (!isInEditMode()) {
			initView();
		}
	}

	private void initView() {
		mPhoneNumber = (EditText) findViewById(R.id.user_find_password_phonenumber);
		mVerifica_code = (EditText) findViewById(R.id.user_find_password_verifica_code);
		mGet_verificaCode = (TextView) findViewById(R.id.user_find_password_get_verifica_code);
		mOk = (Button) findViewById(R.id.user_find_password_ok);

		// One watcher on both fields re-checks the OK button after every edit; until the first
		// edit, OK keeps the state set in the layout.
		mPhoneNumber.addTextChangedListener(mWatcherAdapter);
		mVerifica_code.addTextChangedListener(mWatcherAdapter);

		mProDialog = new MyProgressDialog(mContext);

		mPhoneNumber.setTextSize(ThemeCenter.getInstance().getH3Size());
		mPhoneNumber.setTextColor(ThemeCenter.getInstance().getTextLightColor());
		mPhoneNumber.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());

		mVerifica_code.setTextSize(ThemeCenter.getInstance().getH3Size());
		mVerifica_code.setTextColor(ThemeCenter.getInstance().getTextLightColor());
		mVerifica_code.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());

		mGet_verificaCode.setOnClickListener(this);
		mOk.setOnClickListener(this);

	}

	public void bindData(Context context) {
		mContext = context;
		mUserSendCodeFindPwdModel = new UserSendCodeFindPwdModel(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_find_password_ok:
			// The values are trimmed but not checked further; the enabled state of OK is the only
			// gate.
			UserSetPasswordActivity.enterActivity(getContext(), mPhoneNumber.getText().toString().trim(), mVerifica_code.getText().toString().trim());
			break;
		case R.id.user_find_password_get_verifica_code:
			String phoneNumberStr = mPhoneNumber.getText().toString().trim();
			// An empty phone number shows a toast, moves focus to the field and sends nothing.
			if (TextUtils.isEmpty(phoneNumberStr)) {
				ToastUtil.toastShow(mContext,R.string.input_phone);
				mPhoneNumber.requestFocus();
				return;
			}
			mUserSendCodeFindPwdModel.getCode(this, phoneNumberStr, MyProgressDialog.getProgressDialog(mContext, mContext.getResources().getString(R.string.pending_get_code)));
			break;
		}
	}

	@Override
	public void OnHttpResponse(HttpApi api) {

		// A send-code reply starts the countdown. A reset reply finishes the host, which must be a
		// UserFindPasswordActivity or the cast throws, and then opens the success screen with
		// find_type 1.
		if (api.getClass().equals(EcAuthMobileSendFindPwdApi.class)) {
			ToastUtil.toastShow(mContext, R.string.sended);
			mGet_verificaCode.setClickable(false);
			// 60000 ms in steps of 1000 ms: with 45300 ms left, onTick shows 45300 / 1000 = 45
			// followed by the get_again text.
			mTime = new TimeCount(60000, 1000);
			mTime.start();
		} else if (api.getClass().equals(EcAuthMobileResetApi.class)) {
			((UserFindPasswordActivity) mContext).finish();
			Intent intent = new Intent(mContext, UserFindPwdSuccess.class);
			intent.putExtra("find_type", 1);
			mContext.startActivity(intent);
		}
	}

	private TextWatcherAdapter mWatcherAdapter = new TextWatcherAdapter() {
		@Override
		public void afterTextChanged(Editable s) {
			setButtonState();
		}
	};

	private void setButtonState() {

		// This check does not trim, so spaces alone enable OK, even though onClick trims them
		// away.
		if ((!TextUtils.isEmpty(mVerifica_code.getText())) && (!TextUtils.isEmpty(mPhoneNumber.getText()))) {
			mOk.setEnabled(true);
		} else {
			mOk.setEnabled(false);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks from updating the text view after this view has left the window.
		if (mTime != null) {
			mTime.cancel();
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		@TargetApi(16)
		public void onFinish() {// 计时完毕时触发
			// Restores the resend label and makes the button clickable again when the countdown
			// ends.
			mGet_verificaCode.setText(R.string.send_again);
			mGet_verificaCode.setClickable(true);
			mGet_verificaCode.requestFocus();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGet_verificaCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.get_again));
		}
	}

}
