/*
 * List adapter for products. Each row shows the first photo's thumbnail, the name and the current
 * price, and a tap opens goods detail for that product.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import java.util.ArrayList;

import module.ImageLoaderUtils;
import module.tradecore.activity.GoodsDetailActivity;

import brarilia.protocol.PRODUCT;

public class GoodsListAdapter extends BaseAdapter {

    /**
     * Public so a holder can swap in a new list and call notifyDataSetChanged, as the favorites
     * screen does.
     */
    public ArrayList<PRODUCT> list;
    private Context mContext;

    public GoodsListAdapter(Context context, ArrayList<PRODUCT> list) {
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
        // A row is inflated only when no recycled view is offered. Every field below is rebound
        // each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_list_item, parent, false);
        }
        final PRODUCT product = list.get(position);
        // A product without photos passes an empty URL instead of indexing into the empty list.
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) convertView.findViewById(R.id.goods_list_item_img),
                product.photos.isEmpty() ? "" : product.photos.get(0).thumb);
        ((TextView) convertView.findViewById(R.id.goods_list_item_name)).setText(product.name);
        ((TextView) convertView.findViewById(R.id.goods_list_item_price))
                .setText(mContext.getResources().getString(R.string.RMB_one) + Utils.formatBalance(product.current_price));
        // The listener is set again on every bind, so a recycled row opens the product it now
        // shows, passed by id.
        convertView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, GoodsDetailActivity.class)
                .putExtra("product_id", product.id)));
        return convertView;
    }
}
