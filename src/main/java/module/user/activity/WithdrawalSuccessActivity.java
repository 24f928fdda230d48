/*
 * Reads the withdraw_info extra as a WITHDRAW. It shows the amount with the currency prefix, the
 * receiving account from memo and the status text, and back closes the screen.
 */
package module.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import brarilia.protocol.WITHDRAW;

import uikit.component.BaseActivity;

/** Shows the withdrawal just submitted (withdraw_info): its amount, memo and state. */
public class WithdrawalSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);
        // The extra must be present, because every line below reads fields of withdraw without a
        // null check.
        WITHDRAW withdraw = (WITHDRAW) getIntent().getSerializableExtra("withdraw_info");
        ((TextView) findViewById(R.id.user_top_view_title)).setText("提现申请");
        ((TextView) findViewById(R.id.withdrawal_success_amount)).setText("提现金额：" + getString(R.string.RMB_one) + withdraw.amount);
        ((TextView) findViewById(R.id.withdrawal_success_memo)).setText("收款账户：" + withdraw.memo);
        ((TextView) findViewById(R.id.withdrawal_success_status)).setText(withdraw.status);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }
}
