/*
 * Fills one cart line from a CART_GOODS. It shows the product's first photo, its name and the
 * property text. The unit price gets the currency prefix, and the amount is shown as x and the
 * count, so an amount of 3 reads x3.
 */
package module.tradecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import module.ImageLoaderUtils;

import brarilia.protocol.CART_GOODS;
import brarilia.protocol.CART_GOODS_GROUP;

/** One cart line: the product's photo and name, the chosen properties, the unit price and the amount. */
public class ShopCartGoodsView extends LinearLayout {

    public ShopCartGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(CART_GOODS goods, CART_GOODS_GROUP cart) {
        // With no photos the loader gets an empty string; goods.product and its photos list must
        // not be null.
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) findViewById(R.id.shop_cart_goods_img),
                goods.product.photos.isEmpty() ? "" : goods.product.photos.get(0).thumb);
        ((TextView) findViewById(R.id.shop_cart_goods_name)).setText(goods.product.name);
        ((TextView) findViewById(R.id.shop_cart_goods_property)).setText(goods.property);
        ((TextView) findViewById(R.id.shop_cart_goods_price))
                .setText(getResources().getString(R.string.RMB_one) + Utils.formatBalance(goods.price));
        ((TextView) findViewById(R.id.shop_cart_goods_amount)).setText("x" + goods.amount);
    }
}
