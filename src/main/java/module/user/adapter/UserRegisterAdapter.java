/*
 * Gives the user module a view pager adapter over a list of views by handing them on to
 * GoodsViewPagerAdapter.
 */
package module.user.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import module.tradecore.adapter.GoodsViewPagerAdapter;

public class UserRegisterAdapter extends GoodsViewPagerAdapter {

    /**
     * The superclass constructor takes the context first, so the two arguments are passed in the
     * opposite order.
     */
    public UserRegisterAdapter(ArrayList<View> views, Context context) {
        super(context, views);
    }
}
