/*
 * Drives the product search screens with Robolectric against the test server from ServerTestBase.
 * The first test goes from the search home's hot tags, stored history and keyword box into
 * SearchResultActivity and back again. The second test checks the goods and shop result lists and
 * the screens their rows open. History is seeded through SEARCH_RECORD before the activity is
 * built, so its first load already sees it.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol.SEARCH_RECORD;
import module.brarilia.activity.SearchActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.SearchResultActivity;
import module.tradecore.activity.ShopHomeActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

    /**
     * Joins the children's texts with single spaces, and trim drops the last space, so an empty
     * group gives "". Every child must be a TextView, or the cast throws.
     */
    private static String tags(ViewGroup flow) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.append(((TextView) flow.getChildAt(i)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    private static void search(Activity activity, String keyword) {
        EditText box = activity.findViewById(R.id.search_keyword);
        box.setText(keyword);
        // Sends the same editor action as the soft keyboard's search key, so the activity's
        // editor-action listener runs the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The next screen started from the activity, checked to be the results for the keyword and type. */
    private static Intent results(Activity from, String keyword, boolean isGoods) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each start is
        // checked once and a later call sees only newer starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(keyword, intent.getStringExtra("keyword"));
        // The default is the opposite of the expected value, so a missing "isgoods" extra fails
        // both for goods and for shop searches.
        assertEquals(isGoods, intent.getBooleanExtra("isgoods", !isGoods));
        return intent;
    }

    @Test
    public void searchHomeSearchesByTagOrWordKeepsTheLastFiveAndTakesTheKeywordBack() {
        // The time values rise with i, and the history shows the newest first, so 旧5 leads and 旧1
        // comes last.
        for (int i = 1; i <= 5; i++) {
            SEARCH_RECORD record = new SEARCH_RECORD();
            record.keyword = "旧" + i;
            record.time = 20250101000000L + i;
            record.isgoods = true;
            record.save();
        }
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        Activity home = controller.get();
        ViewGroup hot = home.findViewById(R.id.goods_flowlayout);
        ViewGroup history = home.findViewById(R.id.history_flow_view);
        // The hot tags arrive from the server after setup, so waiting on the count keeps the text
        // check from reading an empty layout.
        waitFor(() -> hot.getChildCount() == 6);
        assertEquals("书架 绘本 收纳 餐椅 童趣 专营店", tags(hot));
        assertEquals("旧5 旧4 旧3 旧2 旧1", tags(history));

        // Index 4 is 童趣 in the list above, and it searches shops, so the started intent carries
        // isgoods false.
        hot.getChildAt(4).performClick();
        Intent shops = results(home, "童趣", false);
        // Pausing and resuming reloads the history: the new keyword goes first and 旧1 drops out,
        // so five entries are kept.
        controller.pause().resume();
        assertEquals("童趣 旧5 旧4 旧3 旧2", tags(history));

        search(home, " ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // A blank keyword is refused with a toast, and the empty start queue shows that no result
        // screen opened.
        assertNull(shadowOf(home).getNextStartedActivity());
        search(home, "绘本");
        results(home, "绘本", true);
        controller.pause().resume();
        // The two newest entries may sort either way, so the pattern accepts both orders but still
        // requires 旧2 to be gone.
        assertTrue(tags(history).matches("(绘本 童趣|童趣 绘本) 旧5 旧4 旧3"));

        // The result screen is built from the tag tap's intent, and its back button brings that
        // keyword and the shop type back into the home screen's box.
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, shops).setup().get();
        result.findViewById(R.id.search_back).performClick();
        assertTrue(result.isFinishing());
        assertEquals("童趣", text(home.getWindow().getDecorView(), R.id.search_keyword));
        assertEquals("店铺", text(home.getWindow().getDecorView(), R.id.search_type));

        home.findViewById(R.id.clear_record).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.search_record_layout).getVisibility());
        controller.pause().resume();
        // No rows after resume shows that the records were removed from storage, not only hidden
        // from view.
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void resultsShowGoodsOrShopsAndOpenTheProductOrTheShopHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", "绘本").putExtra("isgoods", true);
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ListView goods = result.findViewById(R.id.goods_list_view);
        ListView shops = result.findViewById(R.id.shoplist_view);
        // Two goods rows match this keyword, and the shop list stays hidden while goods are shown.
        waitFor(() -> rows(goods).getCount() == 2);
        assertEquals(View.GONE, shops.getVisibility());
        // A null convertView makes the adapter inflate a fresh row for position 1, which is then
        // read and clicked.
        View product = rows(goods).getView(1, null, goods);
        assertEquals("猜猜我有多爱你（绘本）", text(product, R.id.goods_list_item_name));
        product.performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("product_id"));

        // The type label switches the next search from goods to shops.
        result.findViewById(R.id.search_type).performClick();
        assertEquals("店铺", text(result.getWindow().getDecorView(), R.id.search_type));
        search(result, "童");
        waitFor(() -> rows(shops).getCount() == 2);
        assertEquals(View.GONE, result.findViewById(R.id.goodslist_category_view).getVisibility());
        assertEquals(View.VISIBLE, shops.getVisibility());
        View shop = rows(shops).getView(1, null, shops);
        assertEquals("小书虫童书馆", text(shop, R.id.shops_item_name));
        assertEquals("宁波市海曙区中山东路1号", text(shop, R.id.shops_item_address));
        // Row 0 is bound first and then reused for row 1. Going from credit 5 to 3, the rebind
        // must clear the fourth star, so fav4 has no drawable while fav3 keeps one.
        View recycled = rows(shops).getView(1, rows(shops).getView(0, null, shops), shops); // credit 5, then 3
        assertNotNull(((ImageView) recycled.findViewById(R.id.shops_item_fav3)).getDrawable());
        assertNull(((ImageView) recycled.findViewById(R.id.shops_item_fav4)).getDrawable());
        shop.performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(ShopHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3", home.getStringExtra("shop_id"));
    }
}
