/*
 * Cancel confirmation screen: tapping confirm asks OrderCancelModel to cancel the order in the
 * "order_id" extra, and the callback shows a success toast and closes.
 */
package module.brarilia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model.OrderCancelModel;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class OrderCancelActivity extends BaseActivity implements HttpApiResponse {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.cancel_order);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        // The model gets this screen as its listener, and each tap gets a new progress dialog.
        findViewById(R.id.order_cancel_sure).setOnClickListener(v -> new OrderCancelModel(this)
                .cancelOrder(this, getIntent().getStringExtra("order_id"), new MyProgressDialog(this).mDialog));
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        ToastUtil.toastShow(this, R.string.cancel_order_success);
        finish();
    }
}
