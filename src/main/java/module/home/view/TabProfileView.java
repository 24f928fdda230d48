/*
 * Drives the profile tab's header, built from children already in the layout, so clicks are wired
 * in onFinishInflate and not in the constructor. updateUserInfo shows either the signed-in name
 * and avatar, read from the session's user JSON, or a sign-in prompt. orderBindData asks
 * OrderCountModel for counts only when signed in. OnHttpResponse then writes each count with its
 * label into the four order cells. ORDER_CELLS and ORDER_LABELS are parallel arrays matched by
 * index.
 */
package module.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.ImageLoaderUtils;
import module.brarilia.activity.OrderListActivity;
import module.user.activity.UserLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import brarilia.SESSION;
import brarilia.model.OrderCountModel;
import brarilia.protocol.EcOrderCountApi;

/** The profile tab's header: the user or a sign-in prompt, the order counts by status and the function grid. */
public class TabProfileView extends LinearLayout implements HttpApiResponse {

    /**
     * Same order as the counts array in OnHttpResponse: created, paid, delivering, deliveried.
     */
    private static final int[] ORDER_CELLS = {R.id.profile_order_created, R.id.profile_order_paid,
            R.id.profile_order_delivering, R.id.profile_order_deliveried};
    private static final int[] ORDER_LABELS = {R.string.order_wait_pay, R.string.order_wait_ship,
            R.string.order_wait_receive, R.string.order_wait_comment};

    private OrderCountModel mOrderCountModel;

    public TabProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOrderCountModel = new OrderCountModel(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.profile_back).setOnClickListener(v -> ((Activity) getContext()).finish());
        findViewById(R.id.profile_user).setOnClickListener(v -> {
            // A signed-in user who taps their name stays here; only a guest is sent to login.
            if (!SESSION.getInstance().getIsLogin()) {
                getContext().startActivity(new Intent(getContext(), UserLoginActivity.class));
            }
        });
        // The orders row and each status cell all open the same full order list.
        OnClickListener orders = v -> getContext().startActivity(new Intent(getContext(), OrderListActivity.class));
        findViewById(R.id.profile_orders).setOnClickListener(orders);
        for (int id : ORDER_CELLS) {
            findViewById(id).setOnClickListener(orders);
        }
    }

    public void setBackVisiable(boolean visible) {
        findViewById(R.id.profile_back).setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateUserInfo() {
        boolean login = SESSION.getInstance().getIsLogin();
        findViewById(R.id.profile_signed_in).setVisibility(login ? VISIBLE : GONE);
        TextView name = (TextView) findViewById(R.id.profile_name);
        // Keeps this initial value when signed out or when the user JSON fails to parse.
        String avatar = "";
        if (!login) {
            name.setText(R.string.profile_login);
        } else {
            try {
                JSONObject user = new JSONObject(SESSION.getInstance().getUserInfo());
                // optString gives an empty string for a missing key instead of throwing.
                name.setText(user.optString("nickname"));
                avatar = user.optString("img");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ImageLoaderUtils.getInstance().setImage((SimpleDraweeView) findViewById(R.id.profile_avatar), avatar);
    }

    public void orderBindData() {
        if (SESSION.getInstance().getIsLogin()) {
            mOrderCountModel.getOrderCount(this);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Only the order-count reply is handled, and the exact class is compared, so subclasses
        // are ignored.
        if (api.getClass() == EcOrderCountApi.class) {
            int[] counts = {mOrderCountModel.created, mOrderCountModel.paid, mOrderCountModel.delivering,
                    mOrderCountModel.deliveried};
            for (int i = 0; i < ORDER_CELLS.length; i++) {
                ((TextView) findViewById(ORDER_CELLS[i])).setText(counts[i] + "\n" + getContext().getString(ORDER_LABELS[i]));
            }
        }
    }
}
