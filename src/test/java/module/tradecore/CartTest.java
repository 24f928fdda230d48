/*
 * Robolectric tests of the shopping cart, the order confirmation it leads to, and the
 * related-goods and accessories lists opened from a product, all run against ServerTestBase's fake
 * server. The cart test reads the rendered shop groups and checks out the first shop into
 * OrderConfirmActivty. It then submits with a chosen address and expects the server's carts table
 * to shrink to one line. related() builds product 4's screen, taps one of its two links, destroys
 * it and opens RecommendGoodsActivity from the captured intent. footer() reaches the load-more
 * view at the end of an XListView, whose click and visibility drive the paging checks.
 */
package module.tradecore;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.modernretail.childrenhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import brarilia.protocol.CART_GOODS;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.OrderConfirmActivty;
import module.tradecore.activity.RecommendGoodsActivity;
import module.tradecore.activity.ShopCartActivity;
import testsupport.ServerTestBase;
import uikit.component.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends ServerTestBase {

    /** A cart line as "name|property|price|amount". */
    private static String line(View row) {
        // A line without a property keeps the empty field, as in "卡通收纳盒三件套||¥69.00|x1".
        return text(row, R.id.shop_cart_goods_name) + "|" + text(row, R.id.shop_cart_goods_property) + "|"
                + text(row, R.id.shop_cart_goods_price) + "|" + text(row, R.id.shop_cart_goods_amount);
    }

    @Test
    public void cartShowsTheUsersLinesByShopWithTheirTotalsAndChecksOutAShop() {
        signIn("mama", "123456", 1);
        Activity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        LinearLayout groups = cart.findViewById(R.id.shop_cart_groups);
        // The user's cart spans two shops, so two group views are expected once the reply is in.
        waitFor(() -> groups.getChildCount() == 2);
        View first = groups.getChildAt(0);
        ViewGroup lines = first.findViewById(R.id.shop_cart_group_goods);
        assertEquals("童趣家居旗舰店", text(first, R.id.shop_cart_group_name));
        assertEquals(2, lines.getChildCount());
        assertEquals("儿童学习桌椅套装|颜色:粉色 尺寸:小号 |¥999.00|x1", line(lines.getChildAt(0)));
        assertEquals("卡通收纳盒三件套||¥69.00|x1", line(lines.getChildAt(1)));
        // Each shop total is the sum of price times amount: 999.00 + 69.00 = 1068.00 here, and
        // 159.00 × 2 = 318.00 for the second shop.
        assertEquals("合计：¥1068.00", text(first, R.id.shop_cart_group_total));
        View second = groups.getChildAt(1);
        assertEquals("安心宝贝专营店", text(second, R.id.shop_cart_group_name));
        assertEquals("宝宝餐椅||¥159.00|x2", line(((ViewGroup) second.findViewById(R.id.shop_cart_group_goods)).getChildAt(0)));
        assertEquals("合计：¥318.00", text(second, R.id.shop_cart_group_total));

        first.findViewById(R.id.shop_cart_group_checkout).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivty.class.getName(), checkout.getComponent().getClassName());
        // Checkout passes type 1, the shop id as a String and that shop's two CART_GOODS as a
        // serializable list.
        assertEquals(1, checkout.getIntExtra("type", 0));
        assertEquals("1", checkout.getStringExtra("shop_id"));
        assertEquals(2, ((List<CART_GOODS>) checkout.getSerializableExtra("cart")).size());
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivty.class, checkout).setup().get();
        ListView shipping = confirm.findViewById(R.id.order_confirm_shipping);
        waitFor(() -> shipping.getAdapter() != null && text(confirm, R.id.order_confirm_name).startsWith("王小雨"));
        assertEquals(2, ((ViewGroup) confirm.findViewById(R.id.order_confirm_goods)).getChildCount());
        assertEquals("合计：¥1068.00", text(confirm.getWindow().getDecorView(), R.id.order_confirm_total));
        // The second shipping row is bound and clicked directly to choose it before submitting.
        shipping.getAdapter().getView(1, null, shipping).performClick();
        confirm.findViewById(R.id.order_confirm_submit).performClick();
        // Three cart lines existed. The two checked out from the first shop leave the table, and
        // only the second shop's line remains.
        waitFor(() -> server.table("carts").size() == 1);
    }

    private static View footer(XListView list) {
        ListAdapter all = list.getAdapter();
        // The footer is the adapter's last item, and the load-more view is that item's first
        // child. Clicking it loads the next page, and it is hidden once no pages remain.
        return ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
    }

    /** RecommendGoodsActivity opened from product 4's screen, once its first page is in. */
    private static XListView related(int type) {
        // The detail screen counts as ready once its ViewPager has an adapter, as it does in
        // ProductTest.
        ActivityController<GoodsDetailActivity> product = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("product_id", "4")).setup();
        ViewPager pages = product.get().findViewById(R.id.goods_detail_view_pager);
        waitFor(() -> pages.getAdapter() != null);
        // type 1 taps the related link and any other value taps the accessory link. The same
        // choice selects the title expected below.
        product.get().findViewById(type == 1 ? R.id.goods_detail_related : R.id.goods_detail_accessory).performClick();
        Intent intent = shadowOf(product.get()).getNextStartedActivity();
        // The product screen is destroyed before the next one is built, leaving only the recommend
        // screen alive while it loads.
        product.pause().stop().destroy();
        Activity activity = Robolectric.buildActivity(RecommendGoodsActivity.class, intent).setup().get();
        assertEquals(type == 1 ? "周边商品" : "搭配配件", text(activity.getWindow().getDecorView(), R.id.user_top_view_title));
        XListView list = activity.findViewById(R.id.goods_recommend_list);
        // Waits until the inherited rows() yields the list's data.
        waitFor(() -> rows(list) != null);
        return list;
    }

    @Test
    public void relatedGoodsPageAndAccessoriesListAndOpenTheProduct() {
        XListView list = related(1);
        // The first page holds 6 related goods.
        assertEquals(6, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("儿童实木小书架", text(row, R.id.goods_list_item_name));
        assertEquals("¥299.00", text(row, R.id.goods_list_item_price));
        row.performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is product 1, and its id is passed on as a String.
        assertEquals("1", detail.getStringExtra("product_id"));

        footer(list).performClick();
        // One footer click brings 2 more goods, 8 in all. The footer then hides because nothing is
        // left.
        waitFor(() -> rows(list).getCount() == 8);
        assertEquals("学习椅坐垫", text(rows(list).getView(7, null, list), R.id.goods_list_item_name));
        assertEquals(View.GONE, footer(list).getVisibility());

        XListView accessories = related(2);
        // The accessories fit in one page of 2, so the footer is hidden from the start.
        assertEquals(2, rows(accessories).getCount());
        assertEquals("护眼台灯", text(rows(accessories).getView(0, null, accessories), R.id.goods_list_item_name));
        assertEquals(View.GONE, footer(accessories).getVisibility());
    }
}
