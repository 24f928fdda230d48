/*
 * Adds nothing to GoodsViewPagerAdapter; it passes the context and page views straight to it.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import module.tradecore.adapter.GoodsViewPagerAdapter;

public class ScorePageAdapter extends GoodsViewPagerAdapter {

    public ScorePageAdapter(Context context, List<View> views) {
        super(context, views);
    }
}
