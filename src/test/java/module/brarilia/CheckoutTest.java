/*
 * Robolectric tests of checkout and payment against the test server. They build the order confirm
 * screen from a cart Intent, choose an address, shipping and an invoice, submit, and then run the
 * Alipay flow for an existing order. Screens are chained by hand: each tap's started Intent is
 * taken from the shadow and fed to the next buildActivity, and results come back through
 * receiveResult. payWithAlipay holds the shared pay path, and the two Alipay tests differ only in
 * what PayTask answers.
 */
package module.brarilia;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.modernretail.childrenhome.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import brarilia.model.OrderInfoModel;
import brarilia.protocol.CART_GOODS;
import brarilia.protocol.ORDER;
import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_ATTRIBUTE;
import foundation.eventbus.EventBus;
import module.brarilia.activity.AddAddressActivity;
import module.brarilia.activity.AddressActivity;
import module.brarilia.activity.InvoiceActivity;
import module.brarilia.activity.OrderPaySuccessActivity;
import module.brarilia.activity.PayListActivity;
import module.brarilia.alixpay.AlixPayActivity;
import module.tradecore.activity.OrderConfirmActivty;
import testsupport.Events;
import testsupport.ServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ServerTestBase {

    @Test
    public void checkoutStoresTheOrderAndOpensItsPayment() throws Exception {
        signIn("mama", "123456", 1);
        // The cart is built by hand with two of one product at 69.00, so the goods total is 2 ×
        // 69.00 = 138.00, which is what the first total line shows.
        PRODUCT product = new PRODUCT();
        product.id = "2";
        product.name = "卡通收纳盒三件套";
        product.current_price = "69.00";
        product.shop = "1";
        CART_GOODS goods = new CART_GOODS();
        goods.product = product;
        goods.amount = 2;
        goods.property = "";
        goods.price = "69.0";
        // The confirm screen gets type 2, the shop id, the cart as a Serializable list and an
        // empty attachment list through these extras.
        Intent buy = new Intent().putExtra("type", 2).putExtra("shop_id", product.shop)
                .putExtra("cart", (Serializable) Arrays.asList(goods)).putExtra("attachment", new ArrayList<PRODUCT_ATTRIBUTE>());
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivty.class, buy).setup().get();
        ListView shipping = confirm.findViewById(R.id.order_confirm_shipping);
        // Waits until both the shipping list and the default address are filled, before reading
        // the address and the total.
        waitFor(() -> shipping.getAdapter() != null && text(confirm, R.id.order_confirm_name).startsWith("王小雨"));
        assertEquals("中国 北京市 北京市 朝阳区 建国路88号3单元502", text(confirm, R.id.order_confirm_address));
        assertEquals("合计：¥138.00", text(confirm, R.id.order_confirm_total));

        // Tapping the address opens the address list. The test then edits row 2 (the second
        // address) and saves it unchanged. That save also finishes the address list, and the
        // confirm screen shows the edited address without the test delivering any result.
        confirm.findViewById(R.id.order_confirm_address_layout).performClick();
        Activity addresses = Robolectric.buildActivity(AddressActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        ListView list = addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(2, null, list).findViewById(R.id.address_item_edit_icon).performClick();
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.user_save_btn).performClick();
        waitFor(addresses::isFinishing);
        assertEquals("中国 浙江省 杭州市 西湖区 文三路20号", text(confirm, R.id.order_confirm_address));

        // Choosing shipping row 1 adds 8.00, so the total goes from 138.00 to 146.00.
        shipping.getAdapter().getView(1, null, shipping).performClick();
        assertEquals("合计：¥146.00", text(confirm, R.id.order_confirm_total));

        confirm.findViewById(R.id.order_confirm_invoice).performClick();
        // The invoice screen is started for a result, so its Intent is kept to pass to
        // receiveResult together with the invoice screen's result code and data.
        ShadowActivity.IntentForResult toInvoice = shadowOf(confirm).getNextStartedActivityForResult();
        Activity invoice = Robolectric.buildActivity(InvoiceActivity.class, toInvoice.intent).setup().get();
        RadioGroup types = invoice.findViewById(R.id.invoice_type_group);
        RadioGroup contents = invoice.findViewById(R.id.invoice_content_group);
        // Waits for the loaded choices: two invoice types and three contents.
        waitFor(() -> types.getChildCount() == 2 && contents.getChildCount() == 3);
        // Turns invoicing on, then picks the second type and the third content. The confirm
        // screen's line shows the header followed by the content name.
        invoice.findViewById(R.id.invoice_need_layout).performClick();
        types.getChildAt(1).performClick();
        contents.getChildAt(2).performClick();
        ((EditText) invoice.findViewById(R.id.invoice_header_edit)).setText("小雨妈妈");
        invoice.findViewById(R.id.tv_save).performClick();
        shadowOf(confirm).receiveResult(toInvoice.intent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("发票：小雨妈妈 家具", text(confirm, R.id.order_confirm_invoice));

        // Submitting finishes the confirm screen and starts the pay list with the new ORDER. Its
        // id is used to read the stored order: status 1, amount 2, total 146.00, the edited
        // address, shipping id 2 (from shipping row 1), and the chosen invoice.
        confirm.findViewById(R.id.order_confirm_submit).performClick();
        waitFor(confirm::isFinishing);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayListActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject row = server.find("orders", "id", ((ORDER) pay.getSerializableExtra("order")).id);
        assertEquals(1, row.getInt("status"));
        assertEquals(2, row.getJSONArray("goods").getJSONObject(0).getInt("amount"));
        assertEquals("146.00", row.getString("total"));
        assertEquals("文三路20号", row.getJSONObject("consignee").getString("address"));
        assertEquals(2, row.getInt("shipping_id"));
        JSONObject invoiceRow = row.getJSONObject("invoice");
        assertEquals("电子发票 家具 小雨妈妈", invoiceRow.getString("type") + " " + invoiceRow.getString("content") + " "
                + invoiceRow.getString("title"));
    }

    /** PayListActivity for the order as the order detail opens it, its Alipay row tapped: the AlixPayActivity it starts. */
    private static Activity payWithAlipay(String orderId) {
        // Loads the order through OrderInfoModel with an empty callback and waits on model.order
        // instead.
        OrderInfoModel model = new OrderInfoModel(RuntimeEnvironment.getApplication());
        model.getOrderDetail(api -> { }, orderId, null);
        waitFor(() -> model.order != null);
        Activity payList = Robolectric.buildActivity(PayListActivity.class, new Intent().putExtra("order", model.order)
                .putExtra("source_type", PayListActivity.ORDER_DETAIL)).setup().get();
        assertEquals("支付宝", text(payList, R.id.pay_list_alipay));
        payList.findViewById(R.id.pay_list_alipay).performClick();
        // The started Intent may not exist right after the tap, so the helper peeks until it
        // appears and only then takes it.
        waitFor(() -> shadowOf(payList).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(AlixPayActivity.class, shadowOf(payList).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void alipayAnsweringUnpaidCancelsAndLeavesTheOrderCreated() {
        // No PayTask.nextResult is set here. The pay activity posts what values 10029 and then
        // 10028, shows the cancel-pay toast, and order 5 keeps status 1.
        signIn("mama", "123456", 1);
        // Events is registered before the pay flow and unregistered once the activity finishes, so
        // it sees only the messages posted during the flow.
        Events events = new Events();
        EventBus.getDefault().register(events);
        Activity alipay = payWithAlipay("5");
        waitFor(alipay::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(Arrays.asList(10029, 10028), events.whats());
        assertEquals(alipay.getString(R.string.cancel_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("orders", "id", 5).optInt("status"));
    }

    @Test
    public void alipayAnsweringPaidReturnsSuccessAndOpensThePaidOrder() {
        signIn("mama", "123456", 1);
        // With this answer the pay activity returns RESULT_OK with pay_result "success" and opens
        // the paid-order screen, which shows order 5's number and its 77.00 total.
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        Activity alipay = payWithAlipay("5");
        waitFor(alipay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
        assertEquals("success", shadowOf(alipay).getResultIntent().getStringExtra("pay_result"));
        Intent success = shadowOf(alipay).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity paid = Robolectric.buildActivity(OrderPaySuccessActivity.class, success).setup().get();
        assertEquals("订单编号：20261216005", text(paid, R.id.pay_success_sn));
        assertEquals("订单金额：¥77.00", text(paid, R.id.pay_success_total));
    }
}
