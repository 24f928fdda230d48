/*
 * Hosts the phone-based password recovery view and passes this activity to it through bindData;
 * the only click listened to here is back.
 */
package module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import module.user.view.UserFindPasswordByPhoneView;

import uikit.component.BaseActivity;

public class UserFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_find_password);
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("找回密码");
        ((UserFindPasswordByPhoneView) findViewById(R.id.user_find_password_view)).bindData(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click closes the screen.
        finish();
    }
}
