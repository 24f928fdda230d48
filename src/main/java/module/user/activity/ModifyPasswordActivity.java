/*
 * Lets the user change their password. The confirm button checks only the new password, after
 * trimming it. The password must not be empty, must not be made only of CJK ideographs and must
 * have 6 to 20 characters. Each failed check shows its own toast and moves focus to the
 * new-password field. A valid entry sends the old and new passwords with a progress dialog, and
 * the response shows a toast and closes the screen.
 */
package module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model.UserModifyPasswordModel;
import brarilia.protocol.EcUserModifyPasswordApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, HttpApiResponse {

    private EditText mOldPwd;
    private EditText mNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("修改密码");
        mOldPwd = (EditText) findViewById(R.id.modify_password_old);
        mNewPwd = (EditText) findViewById(R.id.modify_password_new);
        findViewById(R.id.modify_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back and ok buttons use this listener, so any click that is not back counts as
        // confirm.
        if (v.getId() == R.id.user_top_view_back) {
            finish();
            return;
        }
        String pwd = mNewPwd.getText().toString().trim();
        if (pwd.length() == 0) {
            ToastUtil.toastShow(this, R.string.please_input_password_no_null);
            mNewPwd.requestFocus();
        } else if (pwd.matches("^[\\u4e00-\\u9fa5]+$")) {
            ToastUtil.toastShow(this, R.string.Password_format);
            mNewPwd.requestFocus();
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.toastShow(this, R.string.input_password_byrule);
            mNewPwd.requestFocus();
        } else {
            // The old password is sent as typed: it is not trimmed or checked.
            new UserModifyPasswordModel(this).modifyPassword(this, mOldPwd.getText().toString(), pwd,
                    MyProgressDialog.getProgressDialog(this, getResources().getString(R.string.sending)));
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Any response from this API class counts as success and closes the screen.
        if (api.getClass() == EcUserModifyPasswordApi.class) {
            ToastUtil.toastShow(this, "密码修改成功");
            finish();
        }
    }
}
