/*
 * Asks UserBalanceModel for the balance on every onResume. OnHttpResponse then writes the model's
 * balance with the currency prefix. Coming back from the dialog's flow or the history screen
 * reloads the figure. The withdraw button opens a dialog given the model's current balance, and
 * the history button opens the withdrawal records with a slide animation.
 */
package module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.view.WithdrawalDialog;

import brarilia.model.UserBalanceModel;
import brarilia.protocol.EcUserBalanceApi;

import uikit.component.BaseActivity;

/** The user's usable balance, reloaded on each resume, with withdraw and the withdrawal history. */
public class UserCanUseBalanceActivity extends BaseActivity implements HttpApiResponse, View.OnClickListener {

    private UserBalanceModel mUserBalanceModel;
    private TextView mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_can_use_balance);
        mUserBalanceModel = new UserBalanceModel(this);
        mBalance = (TextView) findViewById(R.id.user_balance_amount);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.my_balance);
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        findViewById(R.id.user_balance_withdraw).setOnClickListener(this);
        findViewById(R.id.user_balance_record).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the screen first opens, because onResume follows onCreate.
        mUserBalanceModel.getBalance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
            case R.id.user_balance_withdraw:
                // The dialog gets whatever balance the model holds right now; before the first
                // response, that is the model's starting value.
                new WithdrawalDialog(this, mUserBalanceModel.balance).show();
                break;
            case R.id.user_balance_record:
                startActivity(new Intent(this, WithdrawalRecordActivity.class));
                // Must come right after startActivity to change that transition's animation.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcUserBalanceApi.class) {
            // Reads the balance from the model rather than from the response object.
            mBalance.setText(getString(R.string.RMB_one) + Utils.formatBalance(mUserBalanceModel.balance));
        }
    }
}
