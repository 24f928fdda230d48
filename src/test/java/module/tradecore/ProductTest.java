/*
 * Robolectric tests of the product detail screen, its favourite toggle together with the
 * favourites list, sharing and customer service, all run against ServerTestBase's fake server.
 * start() builds a screen and records its controller so that the @After method can pause, stop and
 * destroy each one. detail() opens a product and waits until its three-page ViewPager has an
 * adapter, and page() picks one of those pages by view class. favourite() reads favorite_users
 * from the server's product record, so the toggle is checked against the server data rather than
 * the icon.
 */
package module.tradecore;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import module.tradecore.activity.FavoriteProductActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.view.GoodsCommentView;
import module.tradecore.view.GoodsDetailWebView;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ServerTestBase {

    /** Started screens stay subscribed to the event bus until destroyed. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (ActivityController<? extends Activity> controller : started) {
            // Runs after each test, including failed ones, so screens from one test do not receive
            // the next test's events.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    private Activity detail(String productId) {
        Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("product_id", productId)).get();
        ViewPager pages = detail.findViewById(R.id.goods_detail_view_pager);
        waitFor(() -> pages.getAdapter() != null);
        return detail;
    }

    /**
     * Only the pager's attached children are searched, so the wanted page must already be
     * attached. If none matches, the test fails with AssertionError.
     */
    private static <T extends View> T page(ViewPager pager, Class<T> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static boolean favourite(int productId, int userId) {
        // A missing favorite_users array counts as not favourited.
        JSONArray users = server.find("products", "id", productId).optJSONArray("favorite_users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optInt(i) == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void viewAProductWithItsThreePagesAndOneOutOfStock() {
        Activity detail = detail("1");
        View screen = detail.getWindow().getDecorView();
        assertEquals("儿童实木小书架", text(screen, R.id.goods_detail_name));
        assertEquals("¥299.00", text(screen, R.id.goods_detail_price));
        assertEquals("¥399.00", text(screen, R.id.goods_detail_old_price));
        assertEquals("库存：20件", text(screen, R.id.goods_detail_stock));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.goods_detail_photos)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.goods_no_tip).getVisibility());

        ViewPager pages = detail.findViewById(R.id.goods_detail_view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // The detail tab moves the pager to page 1, whose web view loads product/desc?id=1 from
        // the fake server's base URL.
        detail.findViewById(R.id.goods_detail_head_tab_detail_ll).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(server.url() + "product/desc?id=1", shadowOf(page(pages, GoodsDetailWebView.class)).getLastLoadedUrl());
        detail.findViewById(R.id.goods_detail_head_tab_evaluate_ll).performClick();
        ListView reviews = page(pages, GoodsCommentView.class);
        // The comment list holds two views besides the reviews, so one review gives a count of 3,
        // with the review at position 1.
        waitFor(() -> reviews.getCount() == 1 + 2);
        View review = reviews.getAdapter().getView(1, null, reviews);
        assertEquals("小雨妈妈", text(review, R.id.goods_comment_item_name));
        assertEquals("书架很结实，孩子很喜欢。", text(review, R.id.goods_comment_item_content));
        // Back on a later page is consumed and returns the pager to page 0, so the screen does not
        // finish.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, pages.getCurrentItem());
        assertFalse(detail.isFinishing());

        // Product 5 has zero stock, so the no-stock tip shows and both the cart button and the buy
        // button stop taking clicks.
        Activity soldOut = detail("5");
        assertEquals("库存：0件", text(soldOut.getWindow().getDecorView(), R.id.goods_detail_stock));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.goods_no_tip).getVisibility());
        assertFalse(soldOut.findViewById(R.id.goods_detail_add_cart).isClickable());
        assertFalse(soldOut.findViewById(R.id.goods_detail_buy).isClickable());
    }

    @Test
    public void favouriteFromTheDetailShowsInTheListAndAgainRemovesIt() {
        signIn("mama", "123456", 1);
        Activity detail = detail("4");
        View collect = detail.findViewById(R.id.product_detail_header_collect_img);
        collect.performClick();
        waitFor(() -> favourite(4, 1));

        ActivityController<FavoriteProductActivity> favourites = start(FavoriteProductActivity.class, new Intent());
        ListView list = favourites.get().findViewById(R.id.favorite_product_list);
        // Two favourites plus the two extra list views give 2 + 2. The just-favourited product 4
        // is bound at position 2.
        waitFor(() -> list.getCount() == 2 + 2);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("儿童学习桌椅套装", text(row, R.id.goods_list_item_name));
        row.performClick();
        Intent opened = shadowOf(favourites.get()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("product_id"));

        // The same icon toggles the favourite off again.
        collect.performClick();
        waitFor(() -> !favourite(4, 1));
        // Pausing and resuming makes the list load again, and it drops to one favourite, 1 + 2
        // views.
        favourites.pause().resume();
        waitFor(() -> list.getCount() == 1 + 2);
        assertEquals("卡通收纳盒三件套", text(list.getAdapter().getView(1, null, list), R.id.goods_list_item_name));
    }

    @Test
    public void shareTheProductAndCallCustomerService() {
        Activity detail = detail("2");
        detail.findViewById(R.id.goods_detail_head_tab_share_img).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // Sharing sends the product description URL as SHARE_IMG and the product name as
        // SHARE_CONTENT to WXEntryActivity.
        assertEquals(server.url() + "product/desc?id=2", share.getStringExtra("SHARE_IMG"));
        assertEquals("卡通收纳盒三件套", share.getStringExtra("SHARE_CONTENT"));

        detail.findViewById(R.id.ll_client_service).performClick();
        // Customer service dials only after the dialog's positive button, here the number
        // 400-000-1234.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-1234", dial.getDataString());
    }
}
