/*
 * Feeds a list of CART_GOODS into cells inflated from shop_cart_goods_item, each cell being a
 * ShopCartGoodsView that binds its goods together with the cart group held here.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.tradecore.view.ShopCartGoodsView;

import brarilia.protocol.CART_GOODS;
import brarilia.protocol.CART_GOODS_GROUP;

import uikit.component.ElephantBaseAdapter;

public class ShopCartGoodsAdapter extends ElephantBaseAdapter {

	private CART_GOODS_GROUP mCart;

	public ShopCartGoodsAdapter(Context c, ArrayList dataList, CART_GOODS_GROUP cart) {
		super(c, dataList);
		this.mCart = cart;
	}

	/**
	 * Replaces the group passed to later binds; rows already drawn keep the old one until the list
	 * is redrawn.
	 */
	public void setCart(CART_GOODS_GROUP cart) {
		mCart = cart;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.shop_cart_goods_item, null);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected ElephantCellHolder createCellHolder(View cellView) {
		return null;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, ElephantCellHolder h) {
		
		CART_GOODS goods = (CART_GOODS) dataList.get(position);
		// The cast requires the root of shop_cart_goods_item to be a ShopCartGoodsView.
		ShopCartGoodsView shopCartGoodsView = (ShopCartGoodsView) cellView;
		shopCartGoodsView.bindData(goods, mCart);
		
		return null;
	}
}
