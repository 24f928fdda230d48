/*
 * Robolectric tests of the order screens, checked against orders stored on the test server. They
 * cover the order list, the order detail with its action buttons for each status, cancelling,
 * confirming receipt and evaluating. detail runs setup on a controller and waits for the three
 * detail rows. open only builds the controller, so callers can still drive its lifecycle. next
 * asserts which activity a tap started and returns its Intent for the next buildActivity.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brarilia.protocol.ORDER;
import module.brarilia.activity.EvaluateOrderActivity;
import module.brarilia.activity.LogisticsDetailActivity;
import module.brarilia.activity.OrderCancelActivity;
import module.brarilia.activity.OrderDetailActivity;
import module.brarilia.activity.OrderListActivity;
import module.brarilia.activity.OrderTradeSuccessActivity;
import module.brarilia.activity.PayListActivity;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTestBase {

    /** The detail list: row 0 the address header, 1 the goods, 2 the footer. */
    private static ListView detail(ActivityController<OrderDetailActivity> controller) {
        ListView list = controller.setup().get().findViewById(R.id.listView_detail_orders);
        // getAdapter is called without a null check, so the adapter exists from setup onward.
        // Waiting for exactly three rows is waiting for the order's data to arrive.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    private static ActivityController<OrderDetailActivity> open(String orderId) {
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", orderId));
    }

    private static Intent next(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsTheOrdersNewestFirstAndATapOpensTheDetail() {
        signIn("mama", "123456", 1);
        Activity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.order_listview);
        waitFor(() -> list.getAdapter() != null);
        // The list has the five orders plus two extra adapter rows. Row 1 is order 5, the newest,
        // and row 2 is order 4.
        assertEquals(5 + 2, list.getCount());
        View paid = list.getAdapter().getView(2, null, list);
        assertEquals("订单编号：20261216005", text(list.getAdapter().getView(1, null, list), R.id.order_item_sn));
        assertEquals("订单编号：20261214004", text(paid, R.id.order_item_sn));
        assertEquals("买家已付款，等待卖家发货", text(paid, R.id.order_item_status));
        assertEquals("¥317.00", text(paid, R.id.order_item_total));
        assertEquals("订单已完成", text(list.getAdapter().getView(5, null, list), R.id.order_item_status));

        // Clicking the paid order's item opens its detail.
        list.performItemClick(paid, 2, 2);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                next(activity, OrderDetailActivity.class));
        ListView detail = detail(controller);
        View header = detail.getAdapter().getView(0, null, detail);
        View footer = detail.getAdapter().getView(2, null, detail);
        assertEquals("买家已付款，等待卖家发货", text(header, R.id.order_status));
        assertEquals("王小雨", text(header, R.id.address_header_name));
        assertEquals("中国 北京市 北京市 朝阳区 建国路88号3单元502", text(header, R.id.address_header_address));
        assertEquals("支付方式\t\t支付宝", text(footer, R.id.order_confirm_pay_type));
        assertEquals("运费总额\t\t¥18.00", text(footer, R.id.pay_total_fishing));
        assertEquals("订单总价\t\t¥317.00", text(footer, R.id.pay_good_price));
        assertEquals("儿童实木小书架", text(detail.getAdapter().getView(1, null, detail), R.id.order_goods_name));
        Activity screen = controller.get();
        // A paid order shows no action buttons, and the send-tips link shows a toast saying the
        // seller was notified.
        assertEquals(View.GONE, screen.findViewById(R.id.select_button_layout).getVisibility());
        screen.findViewById(R.id.tv_send_tips).performClick();
        assertEquals("已通知商家", ShadowToast.getTextOfLatestToast());

        // For finished order 1, the pay button is hidden and the other button reads as view
        // logistics.
        ActivityController<OrderDetailActivity> finished = open("1");
        detail(finished);
        assertEquals(View.GONE, finished.get().findViewById(R.id.orders_detail_pay).getVisibility());
        assertEquals("查看物流", text(finished.get().getWindow().getDecorView(), R.id.orders_detail_cancel));
    }

    @Test
    public void cancelConfirmReceiptAndEvaluateFromTheDetail() {
        signIn("mama", "123456", 1);
        ActivityController<OrderDetailActivity> created = open("5");
        ListView list = detail(created);
        Activity screen = created.get();
        // For created order 5, pay passes the ORDER to the pay list and cancel opens the cancel
        // screen. Confirming the cancel sets the stored status to 6.
        screen.findViewById(R.id.orders_detail_pay).performClick();
        assertEquals("5", ((ORDER) next(screen, PayListActivity.class).getSerializableExtra("order")).id);
        screen.findViewById(R.id.orders_detail_cancel).performClick();
        Activity cancel = Robolectric.buildActivity(OrderCancelActivity.class,
                next(screen, OrderCancelActivity.class)).setup().get();
        cancel.findViewById(R.id.order_cancel_sure).performClick();
        waitFor(cancel::isFinishing);
        assertEquals(6, server.find("orders", "id", 5).optInt("status"));
        // Pausing and resuming makes the detail show the cancelled status, and the buttons stay
        // hidden.
        created.pause().resume();
        View header = list.getAdapter().getView(0, null, list);
        waitFor(() -> text(header, R.id.order_status).equals("交易已取消"));
        assertEquals(View.GONE, screen.findViewById(R.id.select_button_layout).getVisibility());

        // For delivered order 3, the cancel button opens tracking and the pay button confirms
        // receipt. After the dialog's positive button, the trade-success screen opens and the
        // stored status becomes 4.
        ActivityController<OrderDetailActivity> delivering = open("3");
        detail(delivering);
        Activity delivery = delivering.get();
        delivery.findViewById(R.id.orders_detail_cancel).performClick();
        assertEquals("3", next(delivery, LogisticsDetailActivity.class).getStringExtra("order_id"));
        delivery.findViewById(R.id.orders_detail_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_positive).performClick();
        waitFor(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        Activity success = Robolectric.buildActivity(OrderTradeSuccessActivity.class,
                next(delivery, OrderTradeSuccessActivity.class)).setup().get();
        assertEquals("订单编号：20261210003", text(success.getWindow().getDecorView(), R.id.trade_success_sn));
        assertEquals(4, server.find("orders", "id", 3).optInt("status"));

        ActivityController<OrderDetailActivity> received = open("2");
        detail(received);
        // For order 2, the pay button finishes the detail and opens evaluation. The submitted
        // rating of 4 and the comment are stored, and the order's status moves to 5.
        received.get().findViewById(R.id.orders_detail_pay).performClick();
        assertTrue(received.get().isFinishing());
        Activity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class,
                next(received.get(), EvaluateOrderActivity.class)).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.evaluate_rating)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.evaluate_content)).setText("收纳盒很好用");
        evaluate.findViewById(R.id.evaluate_submit).performClick();
        waitFor(evaluate::isFinishing);
        JSONObject stored = server.find("evaluations", "order_id", 2);
        assertEquals(4, stored.optInt("rating"));
        assertEquals("收纳盒很好用", stored.optString("comment"));
        assertEquals(5, server.find("orders", "id", 2).optInt("status"));
    }
}
