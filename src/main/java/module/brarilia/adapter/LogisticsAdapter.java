/*
 * Read-only adapter for shipping trace entries. It reuses the user_record_item layout and shows
 * each trace's content as the title and its time in the time view.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.SHIPPING_TRACE;

public class LogisticsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is stored as given, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<SHIPPING_TRACE> mTraces;

    public LogisticsAdapter(Context context, ArrayList<SHIPPING_TRACE> traces) {
        mContext = context;
        mTraces = traces;
    }

    @Override
    public int getCount() {
        return mTraces.size();
    }

    @Override
    public Object getItem(int position) {
        return mTraces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the recycled row's
        // two TextViews are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_record_item, parent, false);
        }
        // The position is always within 0 to size minus 1, because getCount reports
        // mTraces.size().
        SHIPPING_TRACE trace = mTraces.get(position);
        ((TextView) convertView.findViewById(R.id.record_item_title)).setText(trace.content);
        ((TextView) convertView.findViewById(R.id.record_item_time)).setText(trace.time);
        return convertView;
    }
}
