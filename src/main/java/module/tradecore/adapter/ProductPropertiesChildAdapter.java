/*
 * Builds a fresh set of attribute labels for each property row, taking each label's look and
 * clickability from the shared PropertiesDataCenter. The adapter keeps no selection of its own. A
 * tap changes the data center and posts an event, and the new states appear only when getView runs
 * again.
 */
package module.tradecore.adapter;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import module.tradecore.model.PropertiesDataCenter;

import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_ATTRIBUTE;
import brarilia.protocol.PRODUCT_PROPERTY;
import brarilia.protocol.PRODUCT_STOCK;

/**
 * One row per property with its attributes. A tap picks the attribute in PropertiesDataCenter and posts 10064;
 * attributes that make no combination in stock with the other picks are grayed out and not tappable.
 */
public class ProductPropertiesChildAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PRODUCT_PROPERTY> mProperties;

    public ProductPropertiesChildAdapter(Context context, List<PRODUCT_PROPERTY> properties, ArrayList<PRODUCT_STOCK> stock, PRODUCT product) {
        mInflater = LayoutInflater.from(context);
        mProperties = properties;
    }

    @Override
    public int getCount() {
        return mProperties.size();
    }

    @Override
    public Object getItem(int position) {
        return mProperties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_properties_item, null);
        }
        final PRODUCT_PROPERTY property = mProperties.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.product_properties_item_name);
        name.setText(property.name);
        name.setTextColor(ThemeCenter.getInstance().getTextColor());

        LinearLayout attrs = (LinearLayout) convertView.findViewById(R.id.product_properties_item_attrs);
        // A recycled row still holds the labels of its previous property. Clearing them prevents
        // mixing in other attributes and stale listeners.
        attrs.removeAllViews();
        for (final PRODUCT_ATTRIBUTE attribute : property.attrs) {
            TextView attr = new TextView(parent.getContext());
            attr.setText(attribute.attr_name);
            attr.setGravity(Gravity.CENTER);
            // Padding and margin are given in pixels.
            attr.setPadding(24, 12, 24, 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 16;
            // The label is added before its state is decided, so unavailable attributes still
            // appear, grayed out.
            attrs.addView(attr, params);

            // Selection is checked before stock, so a picked attribute stays highlighted and
            // tappable even when it no longer forms a combination in stock.
            if (PropertiesDataCenter.getInstance().isSelected(attribute)) {
                attr.setTextColor(ThemeCenter.getInstance().getPrimaryBtnTextColor());
                attr.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());
            } else if (PropertiesDataCenter.getInstance().hasStock(property.id, attribute)) {
                attr.setTextColor(ThemeCenter.getInstance().getTextColor());
                attr.setBackgroundColor(ThemeCenter.getInstance().getDisabledLightColor());
            } else {
                attr.setTextColor(ThemeCenter.getInstance().getDisabledColor());
                // continue skips the click listener, and that is what makes this label untappable.
                continue;
            }
            attr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a picked attribute drops it. Tapping another attribute in a
                    // single-choice property replaces that property's pick.
                    PropertiesDataCenter.getInstance().select(property.id, attribute);
                    // The posted Message carries only what and nothing in obj.
                    Message msg = new Message();
                    msg.what = 10064;
                    EventBus.getDefault().post(msg);
                }
            });
        }
        return convertView;
    }
}
