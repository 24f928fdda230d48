/*
 * Fills the shop header from a SHOP: the logo's large image, the name, the address and a phone
 * line made of a label and the shop's tel.
 */
package module.tradecore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import module.ImageLoaderUtils;

import brarilia.protocol.SHOP;

import uikit.component.view.XListView;

/** Header of the shop home: the shop's logo, name, address and the phone number that calls it. */
public class ShopInfoView extends LinearLayout {

    public ShopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(XListView listView, SHOP shop) {
        // If the logo or its large image is missing, the loader gets an empty string.
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) findViewById(R.id.shop_info_logo),
                shop.logo == null || shop.logo.large == null ? "" : shop.logo.large);
        ((TextView) findViewById(R.id.shop_info_name)).setText(shop.name);
        ((TextView) findViewById(R.id.shop_info_address)).setText(shop.address);
        ((TextView) findViewById(R.id.shop_info_call)).setText("电话：" + shop.tel);
        // The phone row is hidden when tel is null or empty and shown again otherwise, so a reused
        // header shows it again for a later shop that has a number.
        findViewById(R.id.shop_info_call).setVisibility(TextUtils.isEmpty(shop.tel) ? GONE : VISIBLE);
    }
}
