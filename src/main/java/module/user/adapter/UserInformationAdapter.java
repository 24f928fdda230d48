/*
 * Adapter over USER_INFORMATION entries. Each row shows the entry's bitmap and title, and a tap
 * passes the entry's type to open. open maps the known type strings to activities and starts them
 * from the adapter's context. The help type instead opens the server URL plus the help path
 * through deep linking. Unknown types do nothing.
 */
package module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.brarilia.activity.AddressActivity;
import module.message.activity.MessageCenterActivity;
import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.ScoreActivity;
import module.user.activity.UserCanUseBalanceActivity;
import module.user.activity.UserRecommendActivity;

import brarilia.protocol.USER_INFORMATION;
import network.retrofit.CoreUtil;

/** The profile's function grid; a cell opens the screen its type names. */
public class UserInformationAdapter extends BaseAdapter {

    private ArrayList<USER_INFORMATION> mList;
    /**
     * Used to inflate rows and to start activities. It should be an activity context, since open
     * adds no new-task flag.
     */
    private Context mContext;

    public UserInformationAdapter(Context context, ArrayList<USER_INFORMATION> list) {
        mContext = context;
        // The list is kept as given, not copied, so changes to it show after notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_information_item, parent, false);
        }
        final USER_INFORMATION information = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.user_information_item_icon)).setImageBitmap(information.image);
        ((TextView) convertView.findViewById(R.id.user_information_item_title)).setText(information.title);
        // A new listener is set each time the row is bound, so a recycled row opens the type of
        // its current entry.
        convertView.setOnClickListener(v -> open(information.type));
        return convertView;
    }

    private void open(String type) {
        // Stays null for the help type and for unknown types, so nothing is started below for
        // them.
        Class<?> screen = null;
        // A switch on a String throws NullPointerException when the string is null, so every entry
        // needs a type.
        switch (type) {
            case "my_collect":
                screen = FavoriteProductActivity.class;
                break;
            case "address_manager":
                screen = AddressActivity.class;
                break;
            case "news_center":
                screen = MessageCenterActivity.class;
                break;
            case "my_score":
                screen = ScoreActivity.class;
                break;
            case "my_recommend":
                screen = UserRecommendActivity.class;
                break;
            case "my_balance":
                screen = UserCanUseBalanceActivity.class;
                break;
            case "useing_help":
                // The server base URL and the help_url string are joined directly, with no
                // separator added between them.
                DeepLinkingUtils.openURL(mContext, CoreUtil.getServerUrl(mContext) + mContext.getString(R.string.help_url), false);
                break;
        }
        if (screen != null) {
            mContext.startActivity(new Intent(mContext, screen));
        }
    }
}
