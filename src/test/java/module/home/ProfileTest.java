/*
 * Tests the category and profile tabs and the message center against the test server. The profile
 * list's header views are taken straight from its adapter: position 1 is the user block with order
 * counts and a grid of shortcuts, position 2 holds recommended products, and position 3 holds the
 * load-more control. Signed out, the user block invites sign-in; signed in as user 1, it shows
 * order counts that orders recomputes from the server's orders table. The last part opens a second
 * main screen while holding the server's lock and expects the earlier first page of
 * recommendations to show from what was kept.
 */
package module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bootstrap.webContainer.jsbridge.activity.BridgeWebViewActivity;
import brarilia.SESSION;
import brarilia.protocol.PRODUCT;
import module.brarilia.activity.AddressActivity;
import module.brarilia.activity.OrderListActivity;
import module.brarilia.activity.SearchActivity;
import module.home.activity.MainActivity;
import module.message.activity.MessageCenterActivity;
import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.ScoreActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    /**
     * Takes the next started intent and returns only its target class name, enough for comparing
     * screens.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts user 1's orders in the given status; two orders in status 1 give 2, shown as
     * "2\n待付款".
     */
    private static int orders(int status) {
        int count = 0;
        for (JSONObject order : server.table("orders")) {
            count += order.optInt("user_id") == 1 && order.optInt("status") == status ? 1 : 0;
        }
        return count;
    }

    @Test
    public void launcherTabsAndProfileShowSignInPromptThenUserOrdersGridAndRecommendedProducts() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        waitFor(() -> main.findViewById(R.id.search_keyword) != null);
        main.findViewById(R.id.search_keyword).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
        main.findViewById(R.id.main_tab_profile).performClick();
        waitFor(() -> main.findViewById(R.id.top_profile_listview) != null);
        ListView list = main.findViewById(R.id.top_profile_listview);
        ListAdapter headers = list.getAdapter();
        // Header position 1 is the user block; the views fetched here are read again after
        // sign-in, so the later waits are on these same view objects.
        View profile = headers.getView(1, null, list);
        assertEquals("登录/注册", text(profile, R.id.profile_name));
        // Signed out, both the back control and the signed-in part of the block are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_back).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_signed_in).getVisibility());
        profile.findViewById(R.id.profile_user).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(main));

        signIn("mama", "123456", 1);
        // Stores the server's user record in the session as JSON text so that the block can show
        // the name.
        SESSION.getInstance().setUserInfo(server.find("users", "id", 1).toString());
        // Switching to another tab and back makes the profile tab redraw for the signed-in user.
        main.findViewById(R.id.main_tab_category).performClick();
        main.findViewById(R.id.main_tab_profile).performClick();
        // Waits for the created count, because the order counts arrive after the name and fill in
        // in the form count, newline, label.
        waitFor(() -> text(profile, R.id.profile_order_created).startsWith(orders(1) + "\n"));
        assertEquals("小雨妈妈", text(profile, R.id.profile_name));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_signed_in).getVisibility());
        assertEquals(orders(1) + "\n待付款", text(profile, R.id.profile_order_created));
        assertEquals(orders(2) + "\n待发货", text(profile, R.id.profile_order_paid));
        assertEquals(orders(3) + "\n待收货", text(profile, R.id.profile_order_delivering));
        assertEquals(orders(4) + "\n待评价", text(profile, R.id.profile_order_deliveried));
        profile.findViewById(R.id.profile_order_paid).performClick();
        assertEquals(OrderListActivity.class.getName(), started(main));

        GridView grid = profile.findViewById(R.id.user_information_gridview);
        Class<?>[] screens = {FavoriteProductActivity.class, AddressActivity.class, MessageCenterActivity.class,
                ScoreActivity.class, BridgeWebViewActivity.class};
        // The grid has exactly five shortcuts, each opening the screen at the same index of
        // screens.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            assertEquals(screens[i].getName(), started(main));
        }

        View recommend = headers.getView(2, null, list);
        GridView products = recommend.findViewById(R.id.recommend_product_grid);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommend_product_view).getVisibility());
        assertEquals(6, products.getAdapter().getCount());
        // Position 3 is a wrapper whose first child is the load-more control.
        View more = ((ViewGroup) headers.getView(3, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Loading more grows the grid to at most 12 products: with 20 products on the server 12
        // are shown, with 9 all 9 are.
        waitFor(() -> products.getAdapter().getCount() == Math.min(12, server.table("products").size()));
        // Tapping index 7 needs at least eight products, and the detail receives that product's id
        // as a string extra.
        products.getAdapter().getView(7, null, products).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((PRODUCT) products.getAdapter().getItem(7)).id, detail.getStringExtra("product_id"));

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While this thread holds the server's lock, idling the main looper runs the pending tab
        // work, and the grid is expected to already show the six products kept from the first
        // page.
        synchronized (server) {
            // The first page kept from before shows while the server has not answered.
            again.findViewById(R.id.main_tab_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView cached = again.findViewById(R.id.top_profile_listview);
            View shown = cached.getAdapter().getView(2, null, cached);
            assertEquals(View.VISIBLE, shown.findViewById(R.id.recommend_product_view).getVisibility());
            assertEquals(6, ((GridView) shown.findViewById(R.id.recommend_product_grid)).getAdapter().getCount());
        }
    }

    @Test
    public void messageCenterShowsTheUsersUnreadCounts() {
        signIn("mama", "123456", 1);
        View center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> text(center, R.id.message_logistics_count).length() > 0
                && text(center, R.id.message_system_count).length() > 0);
        // User 1's unread counts: 2 system messages and 3 logistics messages.
        assertEquals("2", text(center, R.id.message_system_count));
        assertEquals("3", text(center, R.id.message_logistics_count));
    }
}
