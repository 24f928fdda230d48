/*
 * Shows a list of SHOP entries as rows with a logo, up to five credit stars, a name and an
 * address. getView inflates and themes a row once and keeps its views in a ViewHolder tag, then
 * refills them for the shop at that position on every bind. The logo size is picked from the isHD
 * flag in the USER_DATA preferences. A click posts a Message with what 20004 and the text
 * "click/shop" on the EventBus, then opens the shop's home page through TradeCore with the shop
 * id.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;
import appcore.utility.UserAppConst;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import java.util.ArrayList;

import module.ImageLoaderUtils;
import module.tradecore.TradeCore;

import brarilia.protocol.SHOP;

public class ShopsAdapter extends BaseAdapter{
	
	public ArrayList<SHOP> list;
	
	private LayoutInflater inflater;
	private Context mContext;
	private SharedPreferences shared;

	public ShopsAdapter(Context context, ArrayList<SHOP> list) {  
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// The preferences object is kept, but the value is read again on every bind.
		shared = mContext.getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE); 		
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
		final ViewHolder holder;
		// Theme sizes, colours and the more icon are set only here, when the row is first
		// inflated; reused rows keep them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shops_item, null);
			holder.mImage = (SimpleDraweeView) convertView.findViewById(R.id.shops_item_image);
			// These five star views are filled one by one in the switch below; the array in the
			// loop only gathers them for the reset.
			holder.mCredit1 = (ImageView) convertView.findViewById(R.id.shops_item_fav1);
			holder.mCredit2 = (ImageView) convertView.findViewById(R.id.shops_item_fav2);
			holder.mCredit3 = (ImageView) convertView.findViewById(R.id.shops_item_fav3);
			holder.mCredit4 = (ImageView) convertView.findViewById(R.id.shops_item_fav4);
			holder.mCredit5 = (ImageView) convertView.findViewById(R.id.shops_item_fav5);
			holder.mName = (TextView) convertView.findViewById(R.id.shops_item_name);
			holder.mAddress = (TextView) convertView.findViewById(R.id.shops_item_address);
			holder.mMore = (ImageView) convertView.findViewById(R.id.shops_item_more);
			
			holder.mName.setTextSize(ThemeCenter.getInstance().getH3Size());
			holder.mName.setTextColor(ThemeCenter.getInstance().getTextColor());
			holder.mAddress.setTextSize(ThemeCenter.getInstance().getH4Size());
			holder.mAddress.setTextColor(ThemeCenter.getInstance().getTextGrayColor());
			holder.mMore.setImageBitmap(ThemeCenter.getInstance().getMoreIcon());
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listener below can capture this shop.
		final SHOP shop = list.get(position);
		
		// isHD defaults to true, so with no saved value the large logo is loaded; when it is false
		// the thumb is loaded.
		boolean isHD = shared.getBoolean("isHD", true);
		if(isHD){
			// If the logo or the chosen size is null, the theme's default picture is shown centred
			// inside the view instead of loading an image.
			if(shop.logo != null && shop.logo.large != null ){
				ImageLoaderUtils.getInstance().setImage(holder.mImage, shop.logo.large);
			} else {
				holder.mImage.setImageBitmap(ThemeCenter.getInstance().getDefaultPictureIcon());
				holder.mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}else{
			if(shop.logo != null && shop.logo.thumb != null ){
				ImageLoaderUtils.getInstance().setImage(holder.mImage, shop.logo.thumb);
			} else {
				holder.mImage.setImageBitmap(ThemeCenter.getInstance().getDefaultPictureIcon());
				holder.mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
		

		// All five stars are first shown empty, so a recycled row keeps none of its last shop's.
		// Credit 1 to 4 sets that many leading star icons. 0 hides all five star views. 5 and any
		// other value, negatives included, set all five.
		for (ImageView star : new ImageView[] {holder.mCredit1, holder.mCredit2, holder.mCredit3, holder.mCredit4, holder.mCredit5}) {
			star.setVisibility(View.VISIBLE);
			star.setImageDrawable(null);
		}
		// Example: credit 3 leaves stars 1 to 3 with the star icon and stars 4 and 5 visible but
		// empty after the reset above.
		switch (shop.credit) {
		case 0:
			// INVISIBLE keeps the stars' space in the layout, so the name and address do not shift
			// for a shop with credit 0.
			holder.mCredit1.setVisibility(View.INVISIBLE);
			holder.mCredit2.setVisibility(View.INVISIBLE);
			holder.mCredit3.setVisibility(View.INVISIBLE);
			holder.mCredit4.setVisibility(View.INVISIBLE);
			holder.mCredit5.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		case 2:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit2.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		case 3:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit2.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit3.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		case 4:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit2.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit3.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit4.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		case 5:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit2.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit3.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit4.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit5.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		default:
			holder.mCredit1.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit2.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit3.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit4.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			holder.mCredit5.setImageBitmap(ThemeCenter.getInstance().getLevelStarIcon());
			break;
		}
		holder.mName.setText(shop.name);
		holder.mAddress.setText(shop.address);
		
		// A new listener is set on each bind and captures this shop, so a reused row opens the
		// shop it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 增加Leancloud事件
				Message leancMsg = new Message();
				leancMsg.what = 20004;
				leancMsg.obj = "click/shop";
				EventBus.getDefault().post(leancMsg);

				// The context passed here is the one given to the constructor.
				TradeCore.getInstance().toShopHome(mContext, shop.id);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds a row's views so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
		
		private SimpleDraweeView mImage;
		private ImageView mCredit1;
		private ImageView mCredit2;
		private ImageView mCredit3;
		private ImageView mCredit4;
		private ImageView mCredit5;
		private TextView mName;
		private TextView mAddress;
		private ImageView mMore;
	}
}
