/*
 * Lists recommendation bonuses. Each row shows the member, the time added and the amount as a plus
 * sign, the currency symbol and the raw value.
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

import brarilia.protocol.RECOMMEND_BONUS;

public class UserRecommendDetailAdapter extends BaseAdapter {

    /**
     * A public field read on every getCount and getView, so callers may change or replace it and
     * then call notifyDataSetChanged.
     */
    public ArrayList<RECOMMEND_BONUS> bonuses;
    private Context mContext;

    public UserRecommendDetailAdapter(Context context, ArrayList<RECOMMEND_BONUS> bonuses) {
        mContext = context;
        this.bonuses = bonuses;
    }

    @Override
    public int getCount() {
        return bonuses.size();
    }

    @Override
    public Object getItem(int position) {
        return bonuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; all three texts are set every time, so nothing from the
            // earlier entry stays.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_record_item, parent, false);
        }
        // The amount is shown as stored, not formatted, so 12.5 reads + then the currency symbol
        // then 12.5.
        RECOMMEND_BONUS bonus = bonuses.get(position);
        ((TextView) convertView.findViewById(R.id.record_item_title)).setText(bonus.member);
        ((TextView) convertView.findViewById(R.id.record_item_time)).setText(bonus.add_time);
        ((TextView) convertView.findViewById(R.id.record_item_value))
                .setText("+" + mContext.getResources().getString(R.string.RMB_one) + bonus.amount);
        return convertView;
    }
}
