/*
 * Robolectric tests of the category tab on the main screen, the shop home screen and a shop's own
 * category screen, all backed by ServerTestBase's fake server. mainNames() waits until the main
 * category list reaches a count and joins the names. tapCell() taps a grid cell inside a
 * sub-category row and returns the GoodsListActivity intent it started. The first test checks that
 * cells opened from the main tab carry no shop_id, even after a ShopCategoryActivity has been
 * built for shop 2 in between. The second test checks that searches and categories opened from
 * shop 1's screens carry shop_id "1".
 */
package module.tradecore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol.CATEGORY;
import module.home.activity.MainActivity;
import module.tradecore.activity.GoodsListActivity;
import module.tradecore.activity.ShopCategoryActivity;
import module.tradecore.activity.ShopHomeActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryShopTest extends ServerTestBase {

    /** The main categories' names, once they are in. */
    private static String mainNames(Activity activity, int count) {
        // Each main list item view is itself a TextView, hence the cast below.
        ListView main = activity.findViewById(R.id.category_mainlist);
        waitFor(() -> main.getAdapter().getCount() == count);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            names.append(((TextView) main.getAdapter().getView(i, null, main)).getText()).append(' ');
        }
        // Names are joined with single spaces and the trailing one is trimmed, giving for example
        // "儿童家具 母婴用品 童书绘本" for three.
        return names.toString().trim();
    }

    /** Taps cell i of the grid in sub row `row` and returns the goods list it opens. */
    private static Intent tapCell(Activity activity, int row, int i) {
        ListView sub = activity.findViewById(R.id.category_sublist);
        // Row `row` of the sub list holds a GridView. Cell i's view is built from that grid's
        // adapter and clicked directly, without scrolling.
        GridView grid = rows(sub).getView(row, null, sub).findViewById(R.id.grid_view);
        grid.getAdapter().getView(i, null, grid).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        return goods;
    }

    @Test
    public void categoryTabBrowsesThreeLevelAndSimpleCategoriesAndACellOpensItsGoods() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        // The category views exist only once the tab has been shown, so the lookup itself is what
        // the test waits on.
        waitFor(() -> main.findViewById(R.id.category_mainlist) != null);
        assertEquals("儿童家具 母婴用品 童书绘本", mainNames(main, 3));
        ListView sub = main.findViewById(R.id.category_sublist);
        // Position 0 of the sub list's own adapter carries the tagline view, while rows(sub)
        // indexes the sub-category rows, two of them here.
        assertEquals("实木环保，陪孩子慢慢长大", text(sub.getAdapter().getView(0, null, sub), R.id.tv_category_good));
        assertEquals(2, rows(sub).getCount());
        View study = rows(sub).getView(0, null, sub);
        assertEquals("学习区", text(study, R.id.tv_title));
        assertEquals(3, ((GridView) study.findViewById(R.id.grid_view)).getAdapter().getCount());
        Intent desks = tapCell(main, 0, 0);
        // Cell 0 of the first row opens category 111. Opened from the main tab, it carries no shop
        // id.
        assertEquals("111", ((CATEGORY) desks.getSerializableExtra("product_category")).id);
        assertFalse(desks.hasExtra("shop_id"));

        ListView mainList = main.findViewById(R.id.category_mainlist);
        // Selecting main category 1 refills the same sub list in place, so the `sub` reference
        // found earlier now shows the new tagline and a single row of three cells.
        mainList.performItemClick(mainList.getAdapter().getView(1, null, mainList), 1, 1);
        assertTrue(mainList.getAdapter().getView(1, null, mainList).isSelected());
        assertEquals("安全放心的日常好物", text(sub.getAdapter().getView(0, null, sub), R.id.tv_category_good));
        assertEquals(1, rows(sub).getCount());
        GridView cells = rows(sub).getView(0, null, sub).findViewById(R.id.grid_view);
        assertEquals(3, cells.getAdapter().getCount());
        assertEquals("喂养", text(cells.getAdapter().getView(1, null, cells), R.id.goods_sub_item_name));
        assertEquals("22", ((CATEGORY) tapCell(main, 0, 1).getSerializableExtra("product_category")).id);
        mainList.performItemClick(mainList.getAdapter().getView(2, null, mainList), 2, 2);
        View books = sub.getAdapter().getView(0, null, sub);
        assertEquals("每天十分钟亲子阅读", text(books, R.id.tv_category_good));
        assertFalse(((SimpleDraweeView) books.findViewById(R.id.sdv_category_good_cover)).getController().toString()
                .contains("cover"));

        // The test switches tabs away and back, with a ShopCategoryActivity for shop 2 built in
        // between, and the main tab's cells must still come without a shop_id.
        main.findViewById(R.id.main_tab_kids).performClick();
        Robolectric.buildActivity(ShopCategoryActivity.class, new Intent().putExtra("shop_id", "2")).setup();
        main.findViewById(R.id.main_tab_category).performClick();
        waitFor(() -> main.findViewById(R.id.category_mainlist).isShown());
        assertFalse(tapCell(main, 0, 1).hasExtra("shop_id"));
    }

    @Test
    public void shopHomeShowsTheShopAndPagesItsGoodsSearchesInItOpensItsCategoriesAndGoesBack() throws Exception {
        // Adds products 20 to 23 to shop 1 so its goods run past the first page: 10 rows at first
        // and 11 after one load-more, with 新品23 last.
        for (int id = 20; id < 24; id++) {
            server.db.getJSONArray("products").put(new JSONObject().put("id", id).put("name", "新品" + id)
                    .put("shop", "1").put("price", "10.00").put("current_price", "9.00").put("good_stock", 5));
        }
        ActivityController<ShopHomeActivity> controller = Robolectric.buildActivity(ShopHomeActivity.class,
                new Intent().putExtra("shop_id", "1")).setup();
        Activity shop = controller.get();
        ListView list = shop.findViewById(R.id.shop_listview);
        // Position 1 of the full adapter is the shop info view, while rows(list) covers only the
        // goods.
        View info = list.getAdapter().getView(1, null, list);
        waitFor(() -> rows(list) != null && !text(info, R.id.shop_info_name).isEmpty());
        assertEquals("童趣家居旗舰店", text(info, R.id.shop_info_name));
        assertEquals("北京市朝阳区建国路88号", text(info, R.id.shop_info_address));
        // Calling first asks for confirmation in a dialog. Only its dialog_sure button starts
        // ACTION_DIAL with the shop's number.
        info.findViewById(R.id.shop_info_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-85880001", call.getDataString());
        assertEquals(10, rows(list).getCount());
        assertEquals("儿童实木小书架", text(rows(list).getView(0, null, list), R.id.goods_list_item_name));
        ListAdapter all = list.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 2, null, list)).getChildAt(0).performClick();
        waitFor(() -> rows(list).getCount() == 11);
        assertEquals("新品23", text(rows(list).getView(10, null, list), R.id.goods_list_item_name));
        // Once the 11th row is in, nothing remains and the footer is hidden.
        assertEquals(View.GONE, ((ViewGroup) all.getView(all.getCount() - 2, null, list)).getChildAt(0).getVisibility());

        EditText keyword = shop.findViewById(R.id.shop_search_goods);
        // Searching with an empty box only shows a toast. With text, it opens GoodsListActivity
        // with the keyword and shop_id "1".
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        keyword.setText("书架");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("书架", search.getStringExtra("keyword"));
        assertEquals("1", search.getStringExtra("shop_id"));

        shop.findViewById(R.id.shop_product_category).performClick();
        Intent categories = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopCategoryActivity.class.getName(), categories.getComponent().getClassName());
        Activity shopCategories = Robolectric.buildActivity(ShopCategoryActivity.class, categories).setup().get();
        // The shop's category screen lists two main categories, and its cells pass shop_id "1" on.
        assertEquals("儿童家具 母婴用品", mainNames(shopCategories, 2));
        assertEquals("1", tapCell(shopCategories, 0, 0).getStringExtra("shop_id"));

        // The back button finishes the screen, and the controller is then destroyed explicitly.
        shop.findViewById(R.id.shop_back).performClick();
        assertTrue(shop.isFinishing());
        controller.pause().stop().destroy();
    }
}
