/*
 * List adapter for consignee addresses. Each row is an AddressView bound to one CONSIGNEE with the
 * isUse flag, then given the currently selected consignee.
 */
package module.brarilia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.brarilia.view.AddressView;

import brarilia.protocol.CONSIGNEE;

public class AddressAdapter extends BaseAdapter {

    /**
     * Public so callers can replace the list; notifyDataSetChanged must follow.
     */
    public ArrayList<CONSIGNEE> dataList;
    private Context mContext;
    private boolean mIsUse;
    private CONSIGNEE mSelect;

    public AddressAdapter(Context context, ArrayList<CONSIGNEE> dataList, boolean isUse) {
        mContext = context;
        this.dataList = dataList;
        mIsUse = isUse;
    }

    /**
     * Stores the selection and redraws the visible rows, since getView passes mSelect to each row.
     */
    public void setSelectItem(CONSIGNEE consignee) {
        mSelect = consignee;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so every recycled view must be an AddressView inflated
        // from address_item.
        AddressView view = (AddressView) convertView;
        if (view == null) {
            view = (AddressView) LayoutInflater.from(mContext).inflate(R.layout.address_item, parent, false);
        }
        view.bindData(dataList.get(position), mIsUse);
        view.setSelectItem(mSelect);
        return view;
    }
}
