package module.tradecore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.brarilia.fragment.GoodsListFragment;

import brarilia.protocol.CATEGORY;

import uikit.component.ActivityUtils;

public class GoodsListActivity extends BaseFragmentActivity {

    public static void enter(Context context, String shopId, CATEGORY category) {
        context.startActivity(new Intent(context, GoodsListActivity.class)
                .putExtra("shop_id", shopId)
                .putExtra("product_category", category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new GoodsListFragment(), R.id.contentFrame);
        }
    }
}
