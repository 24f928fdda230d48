/*
 * Confirmation screen after a password reset. The login button opens the login screen, and every
 * click, back included, then closes this screen.
 */
package module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import uikit.component.BaseActivity;

public class UserFindPwdSuccess extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_find_pwd_success);
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("重置密码");
        findViewById(R.id.user_find_pwd_success_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_find_pwd_success_login) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing login activity forward and
            // removes the screens above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
