/*
 * Lays out a category list in one of two modes set by notifyDataSetChanged(boolean). In
 * three-level mode each CATEGORY gets a row with its name over a grid of its child categories;
 * otherwise a single row holds one grid of all the categories. getView inflates and fills each row
 * itself, handing the grids to SubGoodsThreeLevelAdapter or SubGoodsSimpleAdapter.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.tradecore.view.FullGridView;

import brarilia.protocol.CATEGORY;

import uikit.component.ElephantBaseAdapter;

public class SubGoodsAdapter extends ElephantBaseAdapter {
	
    private boolean isThreeLevelGoods;

    public SubGoodsAdapter(Context c, ArrayList dataList) {
        super(c, dataList);
    }
    
    /**
     * The mode is stored before the redraw, since getCount and getView both read it.
     */
    public void notifyDataSetChanged(boolean isThreeLevelGoods) {
    	this.isThreeLevelGoods = isThreeLevelGoods;
    	super.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
    	if (isThreeLevelGoods) {
    		return super.getCount();
    	} else {
    		// the simple layout shows all categories in one grid row
    		return dataList == null || dataList.size() == 0 ? 0 : 1;
    	}
    }

    @Override
    protected ElephantCellHolder createCellHolder(View cellView) {
        return null;
    }

    @Override
    public View createCellView() {
        return null;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, ElephantCellHolder h) {
    	
    	return null;
    }

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		CATEGORY category = (CATEGORY) dataList.get(position);
			// A new row is inflated on every call instead of reusing cellView, so a row made in
			// the other mode is never shown with the wrong layout.
			cellView = this.mInflater.inflate(isThreeLevelGoods ? R.layout.goods_item_second : R.layout.goods_item_second_simple, null);

			if (isThreeLevelGoods) {
				TextView title = (TextView) cellView.findViewById(R.id.tv_title);
				FullGridView gridView = (FullGridView) cellView.findViewById(R.id.grid_view);
				// A category with no children hides both title and grid, leaving an empty row.
				if (category.categories == null || category.categories.size() == 0) {
					title.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
				} else {
					gridView.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					gridView.setAdapter(new SubGoodsThreeLevelAdapter(mContext, category.categories));
				}
				title.setText(category.name);
			} else {
				FullGridView gridView = (FullGridView) cellView.findViewById(R.id.grid_view);
				gridView.setAdapter(new SubGoodsSimpleAdapter(mContext, dataList));
			}
		return cellView;
	}
}
