/*
 * Completed-deal screen: it reads an ORDER Serializable under the "ORDER" extra and shows its
 * number and its total after the RMB_one string.
 */
package module.brarilia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import brarilia.protocol.ORDER;

import uikit.component.BaseActivity;

public class OrderTradeSuccessActivity extends BaseActivity {

    /**
     * The key is upper case "ORDER", unlike OrderPaySuccessActivity's "order", so senders must use
     * this constant.
     */
    public static final String ORDER = "ORDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_trade_success);
        // A missing extra yields null, and order.sn below then throws NullPointerException.
        ORDER order = (ORDER) getIntent().getSerializableExtra(ORDER);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.the_deal);
        ((TextView) findViewById(R.id.trade_success_sn)).setText(getString(R.string.order_num) + order.sn);
        ((TextView) findViewById(R.id.trade_success_total))
                .setText(getString(R.string.RMB_one) + Utils.formatBalance(order.total));
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }
}
