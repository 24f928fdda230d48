/*
 * Requests the cart once in onCreate. On the cart response it rebuilds one inflated block per
 * group, holding the shop name, every goods line, the group total and a checkout button. Checkout
 * hands only that group's goods to the order confirm screen.
 */
package module.tradecore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.adapter.ShopCartGoodsAdapter;

import brarilia.model.CartInfoModel;
import brarilia.protocol.CART_GOODS_GROUP;
import brarilia.protocol.EcCartGetApi;

import uikit.component.BaseActivity;

/** The user's cart, one block per shop: its lines, their total and a checkout of that shop's lines. */
public class ShopCartActivity extends BaseActivity implements HttpApiResponse {

    private CartInfoModel mCartInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cart);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.shopcart);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        mCartInfoModel = new CartInfoModel(this);
        mCartInfoModel.info(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcCartGetApi.class) {
            LinearLayout groups = (LinearLayout) findViewById(R.id.shop_cart_groups);
            // Cleared first, so a repeated response replaces the blocks instead of appending
            // duplicates.
            groups.removeAllViews();
            for (final CART_GOODS_GROUP group : mCartInfoModel.cart) {
                View block = getLayoutInflater().inflate(R.layout.shop_cart_group, groups, false);
                ((TextView) block.findViewById(R.id.shop_cart_group_name)).setText(group.shop_name);
                LinearLayout lines = (LinearLayout) block.findViewById(R.id.shop_cart_group_goods);
                ShopCartGoodsAdapter adapter = new ShopCartGoodsAdapter(this, group.goods, group);
                // The adapter serves only as a row factory: every row is built at once into a
                // plain LinearLayout, with no recycling.
                for (int i = 0; i < adapter.getCount(); i++) {
                    lines.addView(adapter.getView(i, null, lines));
                }
                ((TextView) block.findViewById(R.id.shop_cart_group_total)).setText(getString(R.string.cart_total)
                        + getString(R.string.RMB_one) + Utils.formatBalance(group.total_price));
                // Each listener captures its own group. The goods list and type 1 are what the
                // confirm screen reads as cart and type.
                block.findViewById(R.id.shop_cart_group_checkout).setOnClickListener(v -> startActivity(
                        new Intent(this, OrderConfirmActivty.class).putExtra("cart", group.goods)
                                .putExtra("type", 1).putExtra("shop_id", group.shop)));
                groups.addView(block);
            }
        }
    }
}
