/*
 * Reads the ORDER Serializable stored under key "order" and fills in the title, the sn and the
 * total views; the back button closes the screen.
 */
package module.brarilia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import brarilia.protocol.ORDER;

import uikit.component.BaseActivity;

/** Says the order (ORDER) is paid and shows its number and total. */
public class OrderPaySuccessActivity extends BaseActivity {

    /**
     * Intent extra key. Without it getSerializableExtra returns null and order.sn throws.
     */
    public static final String ORDER = "order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);
        // The total is concatenated into a String for formatBalance, so 9.5 is shown as 9.50 after
        // the currency string.
        ORDER order = (ORDER) getIntent().getSerializableExtra(ORDER);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("支付结果");
        ((TextView) findViewById(R.id.pay_success_sn)).setText("订单编号：" + order.sn);
        ((TextView) findViewById(R.id.pay_success_total)).setText("订单金额：" + getString(R.string.RMB_one) + Utils.formatBalance("" + order.total));
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }
}
