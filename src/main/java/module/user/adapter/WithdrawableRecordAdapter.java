/*
 * Fills a list view with withdrawal records. Each row is inflated from user_record_item and reused
 * afterwards, and it shows the amount after a currency prefix string, then the status and the time
 * added. The list field is public, so a caller can replace it or add to it and then notify the
 * adapter.
 */
package module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.WITHDRAW;

public class WithdrawableRecordAdapter extends BaseAdapter {

    public ArrayList<WITHDRAW> list;
    private Context mContext;

    public WithdrawableRecordAdapter(Context context, ArrayList<WITHDRAW> list) {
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
            // The row is inflated against the parent with attachToRoot false, so it gets the
            // parent's layout params while the list view still adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_record_item, parent, false);
        }
        // A reused row still holds the last record's text, so all three text views are set again
        // for every position.
        WITHDRAW withdraw = list.get(position);
        ((TextView) convertView.findViewById(R.id.record_item_title))
                .setText(mContext.getResources().getString(R.string.RMB_one) + withdraw.amount);
        ((TextView) convertView.findViewById(R.id.record_item_value)).setText(withdraw.status);
        ((TextView) convertView.findViewById(R.id.record_item_time)).setText(withdraw.add_time);
        return convertView;
    }
}
