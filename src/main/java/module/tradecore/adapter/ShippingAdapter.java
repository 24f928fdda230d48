/*
 * Shows shipping vendors as a single-choice list, one SHIPPING_VENDOR per row. getView inflates
 * and themes a row once, then refills its name, fee, description, payment note and check icon on
 * every bind. A click stores the row's position in selectedPosition, redraws the list so only that
 * row shows the choice icon, and posts the vendor on the EventBus in a Message with what 10069.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.Utils;

import java.util.ArrayList;

import brarilia.protocol.SHIPPING_VENDOR;

public class ShippingAdapter extends BaseAdapter {
	
	public ArrayList<SHIPPING_VENDOR> list;
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so every row shows the unchosen icon until a row is clicked or
	 * setSelectItem is called.
	 */
	private int selectedPosition = -1;// 选中的位置  

	public ShippingAdapter(Context context, ArrayList<SHIPPING_VENDOR> list) {
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Text sizes and colours are applied only when a row is inflated; a reused row keeps them
		// in its holder's views, so only per-item content is set after this block.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shipping_item, null);
			holder.mCheck = (ImageView) convertView.findViewById(R.id.shipping_item_check);
			holder.mName = (TextView) convertView.findViewById(R.id.shipping_item_name);
			holder.mPrice_title = (TextView) convertView.findViewById(R.id.shipping_item_fee_title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.shipping_item_fee);
			holder.mDesc = (TextView) convertView.findViewById(R.id.shipping_item_desc);
			holder.mCash = (TextView) convertView.findViewById(R.id.shipping_item_cash);
			
			holder.mName.setTextSize(ThemeCenter.getInstance().getH2Size());
			holder.mName.setTextColor(ThemeCenter.getInstance().getTextColor());
			holder.mPrice_title.setTextSize(ThemeCenter.getInstance().getH4Size());
			holder.mPrice_title.setTextColor(ThemeCenter.getInstance().getTextColor());
			holder.mPrice.setTextSize(ThemeCenter.getInstance().getH2Size());
			holder.mPrice.setTextColor(ThemeCenter.getInstance().getProminentColor());
			holder.mDesc.setTextSize(ThemeCenter.getInstance().getH4Size());
			holder.mDesc.setTextColor(ThemeCenter.getInstance().getTextLightColor());
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SHIPPING_VENDOR shipping = list.get(position);
		// The note is the prefix chosen by is_additional, then each enabled option among bonus,
		// score and coupons followed by "/", then the closing text; with only bonus and coupons
		// enabled it reads prefix, bonus, "/", coupons, then the closing text.
		String cashStr = "";
		if (shipping.is_additional) {
			cashStr += mContext.getResources().getString(R.string.shipping_is_additional_false);
			if(AppDataCenter.getInstance().isCashgiftEnable()){
				cashStr +=mContext.getResources().getString(R.string.bonus)+"/";
			}
			if(AppDataCenter.getInstance().isScoreEnable()){
				cashStr +=mContext.getResources().getString(R.string.score)+"/";
			}
			if(AppDataCenter.getInstance().isCouponEnable()){
				cashStr +=mContext.getResources().getString(R.string.coupons)+"/";
			}
			// Drops the "/" left after the last enabled option, so "bonus/score/" becomes
			// "bonus/score" before the closing text is appended. With none enabled nothing is cut.
			if (cashStr.endsWith("/")) {
				cashStr = cashStr.substring(0, cashStr.length()-1);
			}
			cashStr +=mContext.getResources().getString(R.string.shipping_additional_cash);
			holder.mCash.setText(cashStr);
		} else {
			cashStr += mContext.getResources().getString(R.string.shipping_is_additional_true);
			if(AppDataCenter.getInstance().isCashgiftEnable()){
				cashStr +=mContext.getResources().getString(R.string.bonus)+"/";
			}
			if(AppDataCenter.getInstance().isScoreEnable()){
				cashStr +=mContext.getResources().getString(R.string.score)+"/";
			}
			if(AppDataCenter.getInstance().isCouponEnable()){
				cashStr +=mContext.getResources().getString(R.string.coupons)+"/";
			}
			if (cashStr.endsWith("/")) {
				cashStr = cashStr.substring(0, cashStr.length()-1);
			}
			cashStr +=mContext.getResources().getString(R.string.shipping_additional_cash);
			holder.mCash.setText(cashStr);
		}

		// Each bind sets one of the two icons, so a reused row never keeps the mark of the row it
		// showed before.
		if (selectedPosition == position) {
			holder.mCheck.setImageBitmap(ThemeCenter.getInstance().getChoiceIcon());
		}else {
			holder.mCheck.setImageBitmap(ThemeCenter.getInstance().getUnChoiceIcon());
		}

		holder.mName.setText(shipping.name);
		holder.mDesc.setText(shipping.desc);
		holder.mPrice.setText(mContext.getResources().getString(R.string.RMB_one)+Utils.formatBalance(shipping.fee+""));
		
        // A new listener is set on each bind, so a reused row reports its current position and
        // vendor, not those of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelectItem(position);
				// Without this redraw the previously chosen row would keep its choice icon until
				// it was next bound.
				notifyDataSetChanged();

				Message msg = new Message();
				msg.what = 10069;
				msg.obj = shipping;
				EventBus.getDefault().post(msg);
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {

		private ImageView mCheck;
		private TextView mName;
		private TextView mPrice_title;
		private TextView mCash;
		private TextView mPrice;
		private TextView mDesc;
	}
	
	/**
	 * Only stores the position; a caller outside the click handler must call notifyDataSetChanged
	 * itself to update the icons.
	 */
	public void setSelectItem(int position) {
		selectedPosition = position;
	}
}
