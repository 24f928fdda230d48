/*
 * Puts recommended products into recommend_product_grid, a child that comes from the layout and is
 * not inflated here. bindData must therefore be called only after inflation has finished.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.tradecore.adapter.GoodsListAdapter;

import brarilia.protocol.PRODUCT;

/** Recommended products in a grid; a tap opens the product. */
public class RecommendProductView extends LinearLayout {

    public RecommendProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new GoodsListAdapter over the list passed in.
     */
    public void bindData(ArrayList<PRODUCT> products) {
        ((GridView) findViewById(R.id.recommend_product_grid)).setAdapter(new GoodsListAdapter(getContext(), products));
    }
}
