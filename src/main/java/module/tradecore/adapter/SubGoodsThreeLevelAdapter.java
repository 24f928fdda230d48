/*
 * Fills a grid with image cells for child categories, three per row by the width sum in the
 * constructor, each cell 0.675 times as tall as it is wide. Binding loads category_img into the
 * cell's image view and sets a click that logs a Leancloud event and opens GoodsListActivity for
 * that category in the shop held by GoodsCategoryView.mShopId.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.helper.Utils;

import java.util.ArrayList;

import module.ImageLoaderUtils;
import module.tradecore.activity.GoodsListActivity;
import module.brarilia.view.GoodsCategoryView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.protocol.CATEGORY;

import uikit.component.ElephantBaseAdapter;

public class SubGoodsThreeLevelAdapter extends ElephantBaseAdapter {
	
	private int mItemSize;
	
    public SubGoodsThreeLevelAdapter(Context c, ArrayList dataList) {
        super(c, dataList);
    	int deviceWidth = Utils.getDeviceWidth(c);
    	// Example: a width of 1080 with dip2px results of 372 and 18 gives (1080 - 372 - 36) / 3 =
    	// 224 pixels wide, and a height of (int) (224 * 0.675) = 151.
    	mItemSize = (deviceWidth - Utils.dip2px(c, 124) - Utils.dip2px(c, 6) * 2) / 3;
    }

    
    @Override
    public View createCellView() {
    	View itemView = mInflater.inflate(R.layout.goods_submore_item_threelevel, null);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
        	layoutParams = new LinearLayout.LayoutParams(mItemSize, (int) (mItemSize * 0.675f));
			itemView.setLayoutParams(layoutParams);
        } else {
        	layoutParams.width = mItemSize;
			layoutParams.height = (int) (mItemSize * 0.675f);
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
		
		// 分类图
        SimpleDraweeView draweeView = (SimpleDraweeView) cellView.findViewById(R.id.goods_submore_img);
		// A null image address is passed on as an empty string.
		ImageLoaderUtils.getInstance().setImage(draweeView, category.category_img == null ? "" : category.category_img);
		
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
