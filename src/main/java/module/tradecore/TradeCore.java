/*
 * Entry point for the trade module. One eagerly created instance passes login requests to a
 * listener the host supplies, and opens the cart and shop home screens.
 */
package module.tradecore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.modernretail.childrenhome.R;

import module.tradecore.activity.ShopCartActivity;
import module.tradecore.activity.ShopHomeActivity;

public class TradeCore {

    private static final TradeCore sInstance = new TradeCore();
    private UserLoginListener mUserLoginListener;

    public static TradeCore getInstance() {
        return sInstance;
    }

    public void setUserLoginListener(UserLoginListener listener) {
        mUserLoginListener = listener;
    }

    /**
     * Requires setUserLoginListener to have been called first. The call goes straight to whichever
     * listener was set last.
     */
    public void userLogin() {
        mUserLoginListener.userLogin();
    }

    public void toShopCartActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ShopCartActivity.class));
        // Uses the same slide-in-from-right transition as this module's other forward navigations.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void toShopHome(Context context, String shopId) {
        context.startActivity(new Intent(context, ShopHomeActivity.class).putExtra("shop_id", shopId));
    }

    public interface UserLoginListener {
        void userLogin();
    }
}
