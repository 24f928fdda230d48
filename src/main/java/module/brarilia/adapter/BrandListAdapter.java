/*
 * Brand list adapter: each row shows the brand's logo thumbnail and name, and tapping a row opens
 * GoodsListActivity with that brand's id under "brand_id".
 */
package module.brarilia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.ImageLoaderUtils;
import module.tradecore.activity.GoodsListActivity;

import brarilia.protocol.BRAND;

public class BrandListAdapter extends BaseAdapter {

    /**
     * Public so callers can swap in a new list before calling notifyDataSetChanged.
     */
    public ArrayList<BRAND> mBrands;
    private Context mContext;

    public BrandListAdapter(Context context, ArrayList<BRAND> brands) {
        mContext = context;
        mBrands = brands;
    }

    @Override
    public int getCount() {
        return mBrands.size();
    }

    @Override
    public Object getItem(int position) {
        return mBrands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_list_item, parent, false);
        }
        final BRAND brand = mBrands.get(position);
        // A brand with no logo object passes "", so logo.thumb is never read from null.
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) convertView.findViewById(R.id.brand_item_logo),
                brand.logo == null ? "" : brand.logo.thumb);
        ((TextView) convertView.findViewById(R.id.brand_item_name)).setText(brand.name);
        // The listener is set again on every bind because rows are recycled; the captured final
        // brand ties it to this position's data.
        convertView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, GoodsListActivity.class)
                .putExtra("brand_id", brand.id)));
        return convertView;
    }
}
