/*
 * Drives the product detail screen and its attribute sheet under Robolectric against the test
 * server from ServerTestBase, checking price, stock and quantity rules, the add-to-cart path and
 * the buy-now path through order confirmation to payment. Each test signs in where needed, opens
 * the detail screen for a product and waits for its pager adapter. It then taps add-to-cart or
 * buy, reads the intent that tap started and launches the sheet from it. Attribute chips are
 * reached through the sheet's list adapter by property and attribute index. Every screen launched
 * through start is recorded and torn down after the test.
 */
package module.tradecore;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brarilia.protocol.CART_GOODS;
import brarilia.protocol.ORDER;
import brarilia.protocol.PRODUCT_ATTRIBUTE;
import module.brarilia.activity.PayListActivity;
import module.tradecore.activity.GoodsDetailActivity;
import module.tradecore.activity.OrderConfirmActivty;
import module.tradecore.activity.ProductPropertiesActivity;
import module.user.activity.UserLoginActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PropertiesCartTest extends ServerTestBase {

    /** Started screens stay subscribed to the event bus until destroyed. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Runs after every test, taking each recorded controller through pause, stop and destroy in
     * start order, so a screen from one test cannot receive bus events raised in the next.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity with the given intent and runs setup, which takes it through create,
     * start and resume so its views exist and its first requests are sent; the controller is kept
     * for destroyScreens.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The detail screen of product 4 (颜色 粉色/蓝色, 尺寸 小号/大号), once loaded. */
    private Activity detail() {
        Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("product_id", "4"));
        ViewPager pages = detail.findViewById(R.id.goods_detail_view_pager);
        // The test takes the pager adapter being set as its signal that the product answer has
        // arrived and the sheet can be opened.
        waitFor(() -> pages.getAdapter() != null);
        return detail;
    }

    /** The sheet that a tap on the detail's button opens. */
    private Activity sheet(Activity detail, int button) {
        detail.findViewById(button).performClick();
        // Reads the intent the tap actually fired instead of building one, so the sheet receives
        // exactly the extras the detail screen passes.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductPropertiesActivity.class.getName(), intent.getComponent().getClassName());
        return start(ProductPropertiesActivity.class, intent);
    }

    private static View attribute(Activity sheet, int property, int attribute) {
        ListView list = sheet.findViewById(R.id.product_properties_list);
        // Asks the adapter for a fresh row with no view to reuse, so the chip returned reflects
        // the selection at the moment of the call; this is why the tests fetch a chip again before
        // each click or check.
        View row = list.getAdapter().getView(property, null, list);
        // The property index picks the row (0 is 颜色 and 1 is 尺寸 for product 4), and the attribute
        // index picks the chip inside that row.
        return ((ViewGroup) row.findViewById(R.id.product_properties_item_attrs)).getChildAt(attribute);
    }

    @Test
    public void selectingAttributesUpdatesPriceStockAndSummary() {
        signIn("mama", "123456", 1);
        Activity sheet = sheet(detail(), R.id.goods_detail_add_cart);
        assertEquals("儿童学习桌椅套装", text(sheet, R.id.product_properties_name));
        // Before any attribute is picked, the sheet shows the product's base price and total
        // stock, and the summary shows only the quantity.
        assertEquals("¥999.00", text(sheet, R.id.product_properties_total_price));
        assertEquals("库存：12件", text(sheet, R.id.product_properties_count));
        assertEquals("数量：1", text(sheet, R.id.product_properties_attr));

        attribute(sheet, 0, 1).performClick();
        assertEquals("已选：蓝色，数量：1", text(sheet, R.id.product_properties_attr));
        // With 蓝色 chosen, the 大号 chip is not clickable, so the test switches the color before
        // picking the size.
        assertFalse(attribute(sheet, 1, 1).isClickable());

        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 1).performClick();
        assertEquals("已选：粉色，大号，数量：1", text(sheet, R.id.product_properties_attr));
        // The full combination 粉色 and 大号 replaces the base figures: the price goes from 999 to
        // 1099 and the stock drops from 12 to the 3 of that combination.
        assertEquals("¥1099.00", text(sheet, R.id.product_properties_total_price));
        assertEquals("库存：3件", text(sheet, R.id.product_properties_count));
    }

    @Test
    public void quantityStaysBetweenOneAndTheStockOfTheCombination() {
        signIn("mama", "123456", 1);
        Activity sheet = sheet(detail(), R.id.goods_detail_add_cart);
        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 1).performClick();
        EditText count = sheet.findViewById(R.id.product_properties_edit);

        // Subtracting at the floor of 1 leaves the count unchanged and shows the cannot-minus
        // toast.
        sheet.findViewById(R.id.product_properties_subtract).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(sheet.getString(R.string.the_goods_cant_minus), ShadowToast.getTextOfLatestToast());

        // Starting from 1, the first two adds reach 2 and then 3; the third would pass the stock
        // of 3, so it is refused with the stock toast.
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(R.id.product_properties_add).performClick();
        }
        assertEquals("3", count.getText().toString());
        assertEquals(sheet.getString(R.string.product_stock_error), ShadowToast.getTextOfLatestToast());

        // Typed values are clamped as well: 9 falls to the stock of 3, 0 rises to 1 with the same
        // toast as the subtract button, and the summary follows the clamped value.
        count.setText("9");
        assertEquals("3", count.getText().toString());
        count.setText("0");
        assertEquals("1", count.getText().toString());
        assertEquals(sheet.getString(R.string.the_goods_cant_minus), ShadowToast.getTextOfLatestToast());
        assertEquals("已选：粉色，大号，数量：1", text(sheet, R.id.product_properties_attr));
    }

    @Test
    public void anEmptyOrTooLargeCountIsMendedBeforeItIsUsed() {
        signIn("mama", "123456", 1);
        Activity sheet = sheet(detail(), R.id.goods_detail_add_cart);
        EditText count = sheet.findViewById(R.id.product_properties_edit);
        // The count is typed before any combination is chosen, so 5 stands against the total stock
        // of 12; picking 粉色 and 大号 then clamps it to that combination's 3.
        count.setText("5");
        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 1).performClick();
        assertEquals("3", count.getText().toString());
        assertEquals("已选：粉色，大号，数量：3", text(sheet, R.id.product_properties_attr));

        // An empty field is read as 1, both when an attribute click rebuilds the summary and when
        // done is tapped; done also writes 1 back into the field before the sheet closes.
        count.setText("");
        attribute(sheet, 1, 0).performClick();
        assertEquals("已选：粉色，小号，数量：1", text(sheet, R.id.product_properties_attr));
        count.setText("");
        sheet.findViewById(R.id.product_properties_done).performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void buyingNowAddsTheMultiselectPicksToTheStockPrice() throws Exception {
        // Clears product 1's current price and appends a multiselect 配件 property with two priced
        // attachments, so the shown price has to come from the chosen combination plus the
        // add-ons.
        JSONObject bookshelf = server.find("products", "id", 1).put("current_price", "");
        bookshelf.getJSONArray("properties").put(new JSONObject("{\"id\": 9, \"name\": \"配件\", \"is_multiselect\": true, \"attrs\": "
                + "[{\"id\": 90, \"attr_name\": \"台灯\", \"attr_price\": \"50.00\"}, {\"id\": 91, \"attr_name\": \"坐垫\", \"attr_price\": \"30.00\"}]}"));
        signIn("mama", "123456", 1);
        Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("product_id", "1"));
        // Waits for the pager adapter as detail() does, but for product 1.
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.goods_detail_view_pager)).getAdapter() != null);
        Activity sheet = sheet(detail, R.id.goods_detail_buy);
        // One color and then both attachments: a total of 379 puts the 原木色 price at 299, with 50
        // for 台灯 and 30 for 坐垫 added on top.
        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 0).performClick();
        attribute(sheet, 1, 1).performClick();
        assertEquals("¥379.00", text(sheet, R.id.product_properties_total_price));
        sheet.findViewById(R.id.product_properties_done).performClick();

        // The cart line handed to the next screen lists each pick in its property text, with the
        // multiselect property repeated once per attachment, and carries the summed price.
        CART_GOODS goods = ((List<CART_GOODS>) shadowOf(sheet).getNextStartedActivity().getSerializableExtra("cart")).get(0);
        assertEquals("颜色:原木色 配件:台灯 配件:坐垫 |379.0", goods.property + "|" + goods.price);
    }

    @Test
    public void addingToTheCartAsksAGuestToSignIn() {
        // No signIn happens here, so the tap opens the login screen instead of the sheet.
        Activity detail = detail();
        detail.findViewById(R.id.goods_detail_add_cart).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingToTheCartAddsUpTheLineAndTheBadge() throws Exception {
        signIn("mama", "123456", 1);
        Activity detail = detail();
        TextView badge = detail.findViewById(R.id.goods_detail_cart_count);
        // The badge starts at 4 from the signed-in user's cart; it is filled asynchronously, so
        // the test waits for both its visibility and its value.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("4"));

        Activity sheet = sheet(detail, R.id.goods_detail_add_cart);
        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 0).performClick();
        // One add raises the amount from 1 to 2, so the badge moves from 4 to 6 once the server
        // confirms.
        sheet.findViewById(R.id.product_properties_add).performClick();
        sheet.findViewById(R.id.product_properties_done).performClick();
        assertTrue(sheet.isFinishing());
        waitFor(() -> detail.getString(R.string.shoping_has_been_added).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> badge.getText().toString().equals("6"));

        // Exactly one cart row for user 1 and product 4 must remain, with amount 3, so the 2 added
        // were merged into an existing line of 1 with the same attributes rather than written as a
        // second row.
        int lines = 0;
        for (JSONObject row : server.table("carts")) {
            if (row.getInt("user_id") == 1 && row.getInt("product_id") == 4) {
                lines++;
                assertEquals("[3,5]", row.getJSONArray("attrs").toString());
                assertEquals(3, row.getInt("amount"));
            }
        }
        assertEquals(1, lines);
    }

    @Test
    public void buyingNowChecksOutTheChosenCombination() throws Exception {
        signIn("mama", "123456", 1);
        Activity sheet = sheet(detail(), R.id.goods_detail_buy);
        attribute(sheet, 0, 0).performClick();
        attribute(sheet, 1, 1).performClick();
        sheet.findViewById(R.id.product_properties_add).performClick();
        sheet.findViewById(R.id.product_properties_done).performClick();

        Intent buy = shadowOf(sheet).getNextStartedActivity();
        assertEquals(OrderConfirmActivty.class.getName(), buy.getComponent().getClassName());
        assertEquals(2, buy.getIntExtra("type", 0));
        assertEquals("1", buy.getStringExtra("shop_id"));
        CART_GOODS goods = ((List<CART_GOODS>) buy.getSerializableExtra("cart")).get(0);
        // The single line carries product 4, amount 2, the property text and the unit price 1099,
        // and the chosen attributes also travel separately as the attachment list, in property
        // order.
        assertEquals("4|2|颜色:粉色 尺寸:大号 |1099.0|4", goods.product.id + "|" + goods.amount + "|" + goods.property + "|"
                + goods.price + "|" + goods.attrs);
        List<PRODUCT_ATTRIBUTE> attachment = (List<PRODUCT_ATTRIBUTE>) buy.getSerializableExtra("attachment");
        assertEquals("粉色 大号", attachment.get(0).attr_name + " " + attachment.get(1).attr_name);

        Activity confirm = start(OrderConfirmActivty.class, buy);
        ListView shipping = confirm.findViewById(R.id.order_confirm_shipping);
        // Waits until both the shipping list and the default address, with the name 王小雨, have
        // loaded before a shipping option is chosen.
        waitFor(() -> shipping.getAdapter() != null && text(confirm, R.id.order_confirm_name).startsWith("王小雨"));
        shipping.getAdapter().getView(1, null, shipping).performClick();
        // The goods cost 2 × 1099 = 2198, and the shipping option at index 1 adds 8, which gives
        // 2206.
        assertEquals("合计：¥2206.00", text(confirm, R.id.order_confirm_total));
        confirm.findViewById(R.id.order_confirm_submit).performClick();
        // Submitting creates the order on the server and finishes the confirm screen, which starts
        // payment with the order object; the test then looks up that order's row by its id.
        waitFor(confirm::isFinishing);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayListActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject row = server.find("orders", "id", ((ORDER) pay.getSerializableExtra("order")).id);
        JSONObject line = row.getJSONArray("goods").getJSONObject(0);
        assertEquals("4 2 4 2206.00", line.getInt("product_id") + " " + line.getInt("amount") + " " + line.getString("attrs")
                + " " + row.getString("total"));
    }
}
