/*
 * Hosts the goods list fragment. enter is the way in and carries the category and an optional shop
 * id as extras.
 */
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
        Intent intent = new Intent(context, GoodsListActivity.class).putExtra("product_category", category);
        // Without a shop the extra is left out entirely instead of being stored as null.
        if (shopId != null) {
            intent.putExtra("shop_id", shopId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only when the container holds none, so recreation does not stack a
        // second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new GoodsListFragment(), R.id.contentFrame);
        }
    }
}
