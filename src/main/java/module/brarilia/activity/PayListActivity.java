/*
 * Checkout screen for an ORDER passed under "order". It shows the sn, the amount due and the
 * payment name, and tapping the payment asks OrderPayModel for Alipay parameters. The
 * EcOrderPayApi response launches AlixPayActivity with those parameters, the order, the first
 * goods' product name and the source type. An OK result from it closes this screen.
 */
package module.brarilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.brarilia.alixpay.AlixPayActivity;

import brarilia.model.OrderPayModel;
import brarilia.protocol.EcOrderPayApi;
import brarilia.protocol.ORDER;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;

/** Pays the order ("order") with its payment, Alipay: the server's pay parameters go to AlixPayActivity. */
public class PayListActivity extends BaseActivity implements HttpApiResponse {

    /**
     * Source type values; the one from the "source_type" extra is forwarded, and ORDER_CONFIRM is
     * the default when it is absent.
     */
    public static final int ORDER_CONFIRM = 0;
    public static final int ORDER_DETAIL = 1;
    /**
     * Request code matched in onActivityResult; it equals ORDER_DETAIL in value but is used
     * separately.
     */
    private static final int REQUEST_ALIPAY = 1;

    private ORDER mOrder;
    private OrderPayModel mOrderPayModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);
        mOrder = (ORDER) getIntent().getSerializableExtra("order");
        mOrderPayModel = new OrderPayModel(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText("选择支付方式");
        ((TextView) findViewById(R.id.pay_list_sn)).setText("订单编号：" + mOrder.sn);
        ((TextView) findViewById(R.id.pay_list_total)).setText("应付金额：" + getString(R.string.RMB_one) + Utils.formatBalance(mOrder.total));
        TextView alipay = (TextView) findViewById(R.id.pay_list_alipay);
        alipay.setText(mOrder.payment.name);
        alipay.setOnClickListener(v -> mOrderPayModel.getAlipay(this, mOrder.id, MyProgressDialog.getProgressDialog(this)));
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Responses from other request classes are ignored.
        if (api.getClass() == EcOrderPayApi.class) {
            Intent intent = new Intent(this, AlixPayActivity.class);
            intent.putExtra(AlixPayActivity.ALIPAY, mOrderPayModel.alipay);
            intent.putExtra(AlixPayActivity.ORDER, mOrder);
            // The subject is the first goods' product name, so an order with an empty goods list
            // throws here.
            intent.putExtra(AlixPayActivity.SUBJECT, mOrder.goods.get(0).product.name);
            intent.putExtra(AlixPayActivity.SOURCE_TYPE, getIntent().getIntExtra("source_type", ORDER_CONFIRM));
            intent.putExtra(AlixPayActivity.IS_BASE, true);
            startActivityForResult(intent, REQUEST_ALIPAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; any other result leaves it open.
        if (requestCode == REQUEST_ALIPAY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
