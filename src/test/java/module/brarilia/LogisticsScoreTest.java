/*
 * Robolectric tests of the logistics tracking screen and the score screen. tracking opens the
 * tracking screen for an order id. An order with traces fills the header and the trace list, while
 * one without traces shows the no-shippings panel. The score test opens ScoreActivity once per
 * type, checks that the pager starts on that type's page, and reads rows from the page actually on
 * screen through shownPage.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import module.brarilia.activity.LogisticsDetailActivity;
import module.brarilia.view.ScoreListView;
import module.tradecore.activity.ScoreActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogisticsScoreTest extends ServerTestBase {

    private static Activity tracking(String orderId) {
        Intent intent = new Intent().putExtra("order_id", orderId);
        return Robolectric.buildActivity(LogisticsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void trackingShowsTheOrderAndItsTraceOrNoShippings() {
        signIn("mama", "123456", 1);
        // Order 3 has three trace records, and the first one is the row at index 0.
        Activity activity = tracking("3");
        ListView list = activity.findViewById(R.id.logistics_listview);
        waitFor(() -> list.getAdapter() != null);
        View screen = activity.getWindow().getDecorView();
        assertEquals("20261210003", text(screen, R.id.logistics_order_sn));
        assertEquals("中国 北京市 北京市 朝阳区 建国路88号3单元502", text(screen, R.id.tv_order_address));
        assertEquals("2026-12-10 20:00", text(screen, R.id.tv_order_time));
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("快件正在派送，派送员：张师傅", text(first, R.id.record_item_title));
        assertEquals("2026-12-12 07:40:00", text(first, R.id.record_item_time));

        // Order 4 has no traces, so the no-shippings panel becomes visible with its tip text.
        View empty = tracking("4").findViewById(R.id.no_shippings);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_shippings), text(empty, R.id.no_shippings_tips));
    }

    @Test
    public void scoreShowsTheTotalAndThePageOfEachType() {
        signIn("mama", "123456", 1);
        // For each type the entries are the record count, the first record's title, and its value.
        String[][] pages = {{"5", "订单20261120002赠送", "+156"}, {"4", "订单20261120002赠送", "+156"},
                {"1", "订单20261120002抵扣", "-50"}};
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent().putExtra(ScoreActivity.TYPE, type);
            Activity activity = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewPager_source);
            assertEquals(type, pager.getCurrentItem());
            ScoreListView page = shownPage(pager);
            String[] expected = pages[type];
            TextView total = activity.findViewById(R.id.current_sources);
            // Each page's adapter holds two rows more than its records, with the first record at
            // row 1. For example, type 0 with 5 records waits for 7 rows. The total shows 533 for
            // every type.
            waitFor(() -> page.getAdapter().getCount() == Integer.parseInt(expected[0]) + 2
                    && total.getText().toString().equals("533"));
            View first = page.getAdapter().getView(1, null, page);
            assertEquals(expected[1], text(first, R.id.record_item_title));
            assertEquals(expected[2], text(first, R.id.record_item_value));
        }

        ScoreActivity again = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        Fragment score = again.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Detaching and reattaching the fragment rebuilds its view, and the pager must still have
        // three pages afterwards.
        again.getSupportFragmentManager().beginTransaction().detach(score).commitNow();
        again.getSupportFragmentManager().beginTransaction().attach(score).commitNow();
        assertEquals(3, ((ViewPager) again.findViewById(R.id.viewPager_source)).getAdapter().getCount());
    }

    /**
     * The page on screen is the child whose left edge equals the pager's scroll position. For
     * example, at scroll 0 it is the child laid out at left 0.
     */
    private static ScoreListView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ScoreListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
