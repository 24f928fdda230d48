/*
 * This is the last step of a phone password reset: enterActivity passes the phone number and
 * verification code as extras, and the user types a new password. The OK button is enabled only
 * while the field holds text, which the text watcher re-checks after each edit. verifyContent
 * validates the password before the model submits it with the number and code. When the reset API
 * responds, the screen closes and opens UserFindPwdSuccess with find_type 1.
 */
package module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.utils.TextWatcherAdapter;
import module.user.utils.ViewUtils;

import brarilia.model.UserMobileResetFindPasswordModel;
import brarilia.protocol.EcAuthMobileResetApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * 这个类显示重置密码界面
 */
public class UserSetPasswordActivity extends BaseActivity implements View.OnClickListener, HttpApiResponse
{
    private EditText mEtPwd;
    private Button mBtOk;
    private ImageView mIvMask;
    /**
     * Both stay null if the activity is started without extras; they are sent to the model as they
     * are.
     */
    private String mTel, mCode;
    private MyProgressDialog mProDialog;
    private UserMobileResetFindPasswordModel mUserRestPasswordMobileModel;

    /**
     * Re-evaluates the OK button after every edit of the password field.
     */
    private TextWatcherAdapter mWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            setButtonState();
        }
    };

    /**
     * Starting this screen through this method keeps the "tel" and "code" keys in step with the
     * ones onCreate reads.
     */
    public static void enterActivity(Context context, String tel, String code)
    {
        Bundle bundle = new Bundle();
        bundle.putString("tel", tel);
        bundle.putString("code", code);
        context.startActivity(new Intent(context, UserSetPasswordActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_password);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            mTel = bundle.getString("tel");
            mCode = bundle.getString("code");
        }
        mUserRestPasswordMobileModel = new UserMobileResetFindPasswordModel(this);
        initView();
    }

    private void initView()
    {
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        mBtOk = (Button) findViewById(R.id.user_find_password_ok);
        // setButtonState is not called here, so the button keeps its layout-defined enabled state
        // until the first edit.
        mBtOk.setOnClickListener(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("重置密码");

        mEtPwd = (EditText) findViewById(R.id.user_set_password);
        mIvMask = (ImageView) findViewById(R.id.iv_pwd_mask);
        mEtPwd.addTextChangedListener(mWatcherAdapter);
        mIvMask.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.user_top_view_back:
                finish();
                break;

            case R.id.iv_pwd_mask:
                // The boolean returned by ViewUtils.showOrHide becomes the mask icon's selected
                // state, so the icon tracks the field's current mode.
                mIvMask.setSelected(ViewUtils.showOrHide(mEtPwd));
                break;

            case R.id.user_find_password_ok:
                verifyContent();
                break;

            default:
                break;
        }
    }

    private void verifyContent() {
        // Trimmed, so a spaces-only entry enables the button through the watcher but is still
        // rejected here as empty.
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.toastShow(this, R.string.please_input_password_no_null);
            mEtPwd.requestFocus();

        } else if (pwd.matches("^[\\u4e00-\\u9fa5]+$")) {
            ToastUtil.toastShow(this, R.string.Password_format);
            mEtPwd.requestFocus();

        }  else if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.toastShow(this, R.string.input_password_byrule);
            mEtPwd.requestFocus();

        } else {
            // Only the dialog's mDialog is handed to the model along with the number, the code and
            // the trimmed password.
            MyProgressDialog progressDialog = new MyProgressDialog(this, getResources().getString(R.string.sending));
            mUserRestPasswordMobileModel.findPwdByPhone(this, mTel, mCode, pwd, progressDialog.mDialog);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        if (httpApi.getClass().equals(EcAuthMobileResetApi.class)) {
            // Finishing before opening the success screen means that pressing back there does not
            // return to this form.
            finish();
            Intent intent = new Intent(this, UserFindPwdSuccess.class);
            intent.putExtra("find_type", 1);
            startActivity(intent);
        }
    }

    private void setButtonState() {
        if (TextUtils.isEmpty(mEtPwd.getText())) {
            mBtOk.setEnabled(false);
        } else {
            mBtOk.setEnabled(true);
        }
    }
}
