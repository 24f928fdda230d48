/*
 * Shows a list of PRODUCT items as rows with the first photo's thumb, the name, the sku in the
 * description field and the price. Tapping a row's root layout opens product detail through
 * DeepLinkingUtils, passing a map that holds only the product id. The constructor keeps the
 * caller's list, so binds, clicks and the item count all read that list directly.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import brarilia.protocol.PHOTO;
import brarilia.protocol.PRODUCT;

public class SeekGoodsRecyclerAdapter extends RecyclerView.Adapter<SeekGoodsRecyclerAdapter.SeekGoodsHolder> {
    private Context mContext;
    private ArrayList<PRODUCT> mProducts;

    /**
     * The list is not copied; changes the caller makes show up only after the adapter is told to
     * rebind.
     */
    public SeekGoodsRecyclerAdapter(Context context, ArrayList<PRODUCT> products) {
        mContext = context;
        mProducts = products;
    }

    @Override
    public SeekGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.seek_goods_recycler_item, null);
        return new SeekGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(SeekGoodsHolder holder, final int position) {
        // Only the first photo's thumb is shown. A null or empty photos list leaves the image
        // cleared, so a recycled holder drops the previous product's thumb.
        ArrayList<PHOTO> photo = mProducts.get(position).photos;
        holder.mSeekGoodsRecyclerItemGoodsImg.setImageURI((Uri) null);
        if (photo != null) {
            if (photo.size() > 0) {
                holder.mSeekGoodsRecyclerItemGoodsImg.setImageURI(Uri.parse(photo.get(0).thumb));
            }
        }
        holder.mSeekGoodsRecyclerItemGoodsName.setText(mProducts.get(position).name);
        // The sku is put in the description text view.
        holder.mSeekGoodsRecyclerItemGoodsDescription.setText(mProducts.get(position).sku);
        holder.mSeekGoodsRecyclerItemGoodsPrice.setText(mProducts.get(position).price);
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh map is built on each click, with "id" as its one key, and false is
                // passed through as the third argument.
                Map<String,String> map=new HashMap<>();
                // The product is looked up at click time using the position captured at bind, not
                // a copy of the product taken then.
                map.put("id",mProducts.get(position).id);
                DeepLinkingUtils.gotoProductDetail(mContext,map,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it finds the row's views by id once per
     * inflated row.
     */
    static class SeekGoodsHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mSeekGoodsRecyclerItemGoodsImg;
        TextView mSeekGoodsRecyclerItemGoodsName, mSeekGoodsRecyclerItemGoodsDescription,
        mSeekGoodsRecyclerItemGoodsPrice;
        SimpleDraweeView mSeekGoodsRecyclerItemGoodsAddCart;
        LinearLayout mRoot;


        SeekGoodsHolder(View view) {
            super(view);
            mSeekGoodsRecyclerItemGoodsImg= (SimpleDraweeView) view.findViewById(R.id.seek_goods_recycler_item_goods_img);
            // The view with id root is the click target set up in onBindViewHolder.
            mRoot= (LinearLayout) view.findViewById(R.id.root);
            mSeekGoodsRecyclerItemGoodsName= (TextView) view.findViewById(R.id.seek_goods_recycler_item_goods_name);
            mSeekGoodsRecyclerItemGoodsDescription= (TextView) view.findViewById(R.id.seek_goods_recycler_item_goods_description);
            mSeekGoodsRecyclerItemGoodsPrice= (TextView) view.findViewById(R.id.seek_goods_recycler_item_goods_price);
            mSeekGoodsRecyclerItemGoodsAddCart= (SimpleDraweeView) view.findViewById(R.id.seek_goods_recycler_item_goods_add_cart);

        }
    }
}
