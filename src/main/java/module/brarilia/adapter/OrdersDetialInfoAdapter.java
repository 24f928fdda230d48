/*
 * Each row is a vertical LinearLayout built in code, holding one order_goods_item line for each
 * CART_GOODS in that order, with name, property, price and an "x"-prefixed amount.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import java.util.ArrayList;

import brarilia.protocol.CART_GOODS;
import brarilia.protocol.ORDER;

public class OrdersDetialInfoAdapter extends BaseAdapter {

    public ArrayList<ORDER> list;
    private Context mContext;

    public OrdersDetialInfoAdapter(Context context, ArrayList<ORDER> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is cast to the LinearLayout this method created, so no other view type
        // may be offered here.
        LinearLayout layout = (LinearLayout) convertView;
        if (layout == null) {
            layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
        }
        // Clearing first is needed because a recycled layout still holds the previous order's
        // lines, which would otherwise pile up.
        layout.removeAllViews();
        for (CART_GOODS goods : list.get(position).goods) {
            // Lines are inflated again on every bind, with the layout as parent only for layout
            // params, so an order with 3 goods needs 3 inflations each time its row is shown.
            View line = LayoutInflater.from(mContext).inflate(R.layout.order_goods_item, layout, false);
            ((TextView) line.findViewById(R.id.order_goods_name)).setText(goods.product.name);
            ((TextView) line.findViewById(R.id.order_goods_property)).setText(goods.property);
            ((TextView) line.findViewById(R.id.order_goods_price))
                    .setText(mContext.getResources().getString(R.string.RMB_one) + Utils.formatBalance(goods.price));
            ((TextView) line.findViewById(R.id.order_goods_amount)).setText("x" + goods.amount);
            layout.addView(line);
        }
        return layout;
    }
}
