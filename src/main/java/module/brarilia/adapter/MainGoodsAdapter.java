/*
 * Each row is a single TextView showing a category name. The row at mSelect is marked selected and
 * uses the theme's primary color, and every other row uses the theme's text color.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.CATEGORY;

/** The main categories by name; the chosen one is marked. */
public class MainGoodsAdapter extends BaseAdapter {

    private ArrayList<CATEGORY> mList;
    private Context mContext;
    /**
     * Defaults to 0, so the first category is highlighted until setSelectItem is called.
     */
    private int mSelect;

    public MainGoodsAdapter(Context context, ArrayList<CATEGORY> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must refresh the list themselves for the new
     * highlight to appear.
     */
    public void setSelectItem(int position) {
        mSelect = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.main_goods_item, parent, false);
        }
        view.setText(mList.get(position).name);
        // Both the selected state and the color are set on every bind, because a recycled TextView
        // keeps the previous row's state.
        view.setSelected(position == mSelect);
        view.setTextColor(position == mSelect ? ThemeCenter.getInstance().getPrimaryColor()
                : ThemeCenter.getInstance().getTextColor());
        return view;
    }
}
