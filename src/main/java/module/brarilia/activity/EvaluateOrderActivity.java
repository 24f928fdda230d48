/*
 * Order review screen: the submit button sends the star rating and the text for the order named by
 * the "orderID" extra through OrderEvaluateModel, and the response callback shows a success toast
 * and closes.
 */
package module.brarilia.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import brarilia.model.OrderEvaluateModel;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class EvaluateOrderActivity extends BaseActivity implements HttpApiResponse {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_order);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.evaluate);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        final RatingBar rating = (RatingBar) findViewById(R.id.evaluate_rating);
        final EditText content = (EditText) findViewById(R.id.evaluate_content);
        // Each tap builds a fresh model and progress dialog, and the rating is cast to an int, so
        // 3.5 stars are sent as 3.
        findViewById(R.id.evaluate_submit).setOnClickListener(v -> new OrderEvaluateModel(this).evaluateOrder(this,
                getIntent().getStringExtra("orderID"), (int) rating.getRating(), content.getText().toString(),
                new MyProgressDialog(this).mDialog));
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        ToastUtil.toastShow(this, R.string.evaluate_success);
        finish();
    }
}
