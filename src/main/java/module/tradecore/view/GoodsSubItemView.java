/*
 * Fills a category cell by finding the image and name children on every call, so the layout must
 * hold both ids.
 */
package module.tradecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import module.ImageLoaderUtils;

import brarilia.protocol.CATEGORY;

/** A category cell: its picture and name. */
public class GoodsSubItemView extends LinearLayout {

    public GoodsSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(CATEGORY category) {
        // A null category_img becomes an empty string before it reaches the image loader.
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) findViewById(R.id.goods_sub_item_img),
                category.category_img == null ? "" : category.category_img);
        ((TextView) findViewById(R.id.goods_sub_item_name)).setText(category.name);
    }
}
