/*
 * Fills a grid with square category cells, two per row by the width sum in the constructor, each a
 * GoodsSubItemView bound to one CATEGORY. A click logs a Leancloud event and opens
 * GoodsListActivity for that category in the shop held by GoodsCategoryView.mShopId.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import java.util.List;

import module.tradecore.activity.GoodsListActivity;
import module.brarilia.view.GoodsCategoryView;
import module.tradecore.view.GoodsSubItemView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.protocol.CATEGORY;

import uikit.component.ElephantBaseAdapter;

public class SubGoodsSimpleAdapter extends ElephantBaseAdapter {
	
	private int mItemSize;
	
    public SubGoodsSimpleAdapter(Context c, List<CATEGORY> dataList) {
        super(c, dataList);
    	int deviceWidth = Utils.getDeviceWidth(c);
    	// Width minus the two dip2px offsets, halved: with a width of 1080 and offsets of 342 and
    	// 60 pixels, each cell is (1080 - 342 - 60) / 2 = 339 pixels square.
    	mItemSize = (deviceWidth - Utils.dip2px(c, 114) - Utils.dip2px(c, 20)) / 2;
    }

    
    @Override
    public View createCellView() {
    	View itemView = mInflater.inflate(R.layout.goods_submore_item, null);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The item is inflated without a parent, so it may come back without layout params; either
        // way its width and height end up as mItemSize.
        if (layoutParams == null) {
        	layoutParams = new LinearLayout.LayoutParams(mItemSize, mItemSize);
			itemView.setLayoutParams(layoutParams);
        } else {
        	layoutParams.width = mItemSize;
			layoutParams.height = mItemSize;
        }
        return itemView;
    }

    @Override
    protected ElephantCellHolder createCellHolder(View cellView) {
        return null;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, ElephantCellHolder h) {
        final CATEGORY category = (CATEGORY) dataList.get(position);
		
        GoodsSubItemView view = (GoodsSubItemView)cellView;
        view.bindData(category);

		cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 增加Leancloud事件
				LeancloudUtil.onEvent(mContext, "/category/list", "click/category");

				GoodsListActivity.enter(mContext, GoodsCategoryView.mShopId, category);
			}
		});
		return null;
    }
}
