/*
 * Shows one shop's category view under a titled bar with a back button.
 */
package module.tradecore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import module.brarilia.view.GoodsCategoryView;

import uikit.component.BaseActivity;

/** The categories of one shop (extra shop_id). */
public class ShopCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.shop_category);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        ((GoodsCategoryView) findViewById(R.id.goods_category_view)).bindData(getIntent().getStringExtra("shop_id"));
    }
}
