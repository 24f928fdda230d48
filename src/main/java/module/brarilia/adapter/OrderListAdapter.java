/*
 * Order list adapter: each row shows the order's sn after the order_num label, a status string
 * chosen by order.status, and the total formatted to two decimals after the RMB_one label.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import java.util.ArrayList;

import brarilia.protocol.ORDER;

public class OrderListAdapter extends BaseAdapter {

    // indexed by ENUM_ORDER_STATUS value
    private static final int[] STATUS_TEXT = {0, R.string.waiting_for_the_buyer_payment,
            R.string.waiting_for_buyers_to_delivery, R.string.waiting_for_the_goods_two, R.string.the_deal,
            R.string.the_deal_finish, R.string.the_deal_cancel};

    /**
     * Public so OrderListActivity can replace it with the model's new list before calling
     * notifyDataSetChanged.
     */
    public ArrayList<ORDER> list;
    private Context mContext;

    public OrderListAdapter(Context context, ArrayList<ORDER> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, parent, false);
        }
        // order.status indexes STATUS_TEXT directly, so status 2 shows
        // waiting_for_buyers_to_delivery and status 6 shows the_deal_cancel. Values outside 0 to 6
        // throw ArrayIndexOutOfBoundsException, and entry 0 is the number 0, not a string
        // resource.
        ORDER order = list.get(position);
        ((TextView) convertView.findViewById(R.id.order_item_sn))
                .setText(mContext.getResources().getString(R.string.order_num) + order.sn);
        ((TextView) convertView.findViewById(R.id.order_item_status)).setText(STATUS_TEXT[order.status]);
        ((TextView) convertView.findViewById(R.id.order_item_total))
                .setText(mContext.getResources().getString(R.string.RMB_one) + Utils.formatBalance(order.total));
        return convertView;
    }
}
