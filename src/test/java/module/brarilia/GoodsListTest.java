/*
 * Robolectric tests of the goods list: paging, keyword search, sorting, filtering by shop,
 * category and brand, and switching between goods search and shop search. A third test covers the
 * recommended-brand grid that leads into the list. The rows helper from the base class gives the
 * goods rows, while the last item of XListView's full adapter holds the load-more footer. Checks
 * wait on the list of names because the list refills after each query.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brarilia.protocol.CATEGORY;
import module.tradecore.activity.GoodsListActivity;
import module.brarilia.activity.SearchActivity;
import module.tradecore.activity.RecommendBrandListActivity;
import testsupport.ServerTestBase;
import uikit.component.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest extends ServerTestBase {

    private static View footer(XListView list) {
        // The full adapter's last view is a wrapper whose first child is the footer, and clicking
        // that footer asks for the next page.
        ListAdapter all = list.getAdapter();
        return ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Reads the goods names in row order, so comparing with waitForNames checks the sort order
     * too.
     */
    private static List<String> names(XListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.add(text(rows(list).getView(i, null, list), R.id.goods_list_item_name));
        }
        return names;
    }

    private static void waitForNames(XListView list, String... names) {
        waitFor(() -> names(list).equals(Arrays.asList(names)));
    }

    private static XListView goods(Activity activity) {
        return activity.findViewById(R.id.goods_list_view);
    }

    @Test
    public void goodsListPagesSearchesSortsAndFiltersByShopAndCategory() {
        // The unfiltered list shows a first page of 10. Clicking the footer brings the total to
        // 13, after which the footer is hidden.
        ActivityController<GoodsListActivity> all = Robolectric.buildActivity(GoodsListActivity.class).setup();
        XListView list = goods(all.get());
        waitFor(() -> rows(list).getCount() == 10);
        footer(list).performClick();
        waitFor(() -> rows(list).getCount() == 13);
        assertEquals(View.GONE, footer(list).getVisibility());

        EditText keyword = all.get().findViewById(R.id.search_keyword);
        keyword.setText("儿童");
        // The search is fired through the keyboard's search action.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list, "儿童实木小书架", "儿童学习桌椅套装", "儿童百科全书（全10册）");
        ((ViewGroup) all.get().findViewById(R.id.goods_list_sort)).getChildAt(3).performClick();
        // Sort option 3 reorders the same three results. Clicking the first row then opens product
        // 4.
        waitForNames(list, "儿童学习桌椅套装", "儿童实木小书架", "儿童百科全书（全10册）");
        rows(list).getView(0, null, list).performClick();
        assertEquals("4", shadowOf(all.get()).getNextStartedActivity().getStringExtra("product_id"));
        all.destroy();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CATEGORY category = new CATEGORY();
        category.id = "2";
        // enter builds the Intent for shop 1 and category 2, and the test starts it itself. The
        // list then holds only that shop and category's goods.
        GoodsListActivity.enter(caller, "1", category);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<GoodsListActivity> shopCategory = Robolectric.buildActivity(GoodsListActivity.class, intent).setup();
        waitForNames(goods(shopCategory.get()), "防撞桌角（8只装）");
        shopCategory.destroy();
    }

    @Test
    public void aSearchKeepsTheCategoryAndAGoodsSearchAfterAShopSearchShowsTheGoods() {
        // Started with category 1, the same keyword finds only two of the three goods found
        // without a category, so the search keeps the category.
        Intent intent = new Intent().putExtra("CATEGORY_ID", "1");
        Activity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        XListView list = goods(activity);
        EditText keyword = activity.findViewById(R.id.search_keyword);
        keyword.setText("儿童");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNames(list, "儿童实木小书架", "儿童学习桌椅套装");

        // search_type toggles between goods and shop search. A search in shop mode shows the shop
        // list; after toggling back, a goods search hides it and shows the goods again.
        activity.findViewById(R.id.search_type).performClick();
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shoplist_view).getVisibility());
        activity.findViewById(R.id.search_type).performClick();
        keyword.setText("绘本");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, activity.findViewById(R.id.shoplist_view).getVisibility());
        assertTrue(list.isShown());
        waitForNames(list, "好饿的毛毛虫（绘本）", "猜猜我有多爱你（绘本）");
    }

    @Test
    public void recommendedBrandsOpenTheBrandsGoods() {
        // The recommended-brand entry on the search screen opens the brand list, whose grid loads
        // three brands. Tapping the first passes brand_id "1" to the goods list, which shows that
        // brand's four goods.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_recommend_brand).performClick();
        Intent brands = shadowOf(search).getNextStartedActivity();
        assertEquals(RecommendBrandListActivity.class.getName(), brands.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(RecommendBrandListActivity.class, brands).setup().get();
        assertEquals("推荐品牌", text(activity.getWindow().getDecorView(), R.id.user_top_view_title));
        GridView grid = activity.findViewById(R.id.brand_recommend_gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("木木童家", text(first, R.id.brand_item_name));
        assertEquals("小鹿妈妈", text(grid.getAdapter().getView(2, null, grid), R.id.brand_item_name));

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("brand_id"));
        ActivityController<GoodsListActivity> brand = Robolectric.buildActivity(GoodsListActivity.class, intent).setup();
        waitForNames(goods(brand.get()), "儿童实木小书架", "儿童学习桌椅套装", "学习椅坐垫", "玩具收纳柜");
        brand.destroy();
    }
}
