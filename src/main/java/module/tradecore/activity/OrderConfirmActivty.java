/*
 * Checkout screen built around fields that several callbacks share. onCreate lists the passed cart
 * lines, shows a total with zero shipping, registers for events, and requests both the consignee
 * list and the shipping vendors. The responses pick the default address and fill the vendor list,
 * while posted events replace the address or the vendor and its fee. The invoice screen returns
 * its choice through onActivityResult. Submit sends everything collected so far to the
 * order-create request, and its response opens payment and closes this screen.
 */
package module.tradecore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.math.BigDecimal;
import java.util.List;

import module.brarilia.activity.AddressActivity;
import module.brarilia.activity.InvoiceActivity;
import module.brarilia.activity.PayListActivity;
import module.tradecore.adapter.ShippingAdapter;

import brarilia.model.ConsigneeListModel;
import brarilia.model.OrderCreateModel;
import brarilia.model.ShippingVendorListModel;
import brarilia.protocol.CART_GOODS;
import brarilia.protocol.CONSIGNEE;
import brarilia.protocol.EcConsigneeListApi;
import brarilia.protocol.EcOrderCreateApi;
import brarilia.protocol.EcShippingVendorListApi;
import brarilia.protocol.INVOICE_CONTENT;
import brarilia.protocol.INVOICE_TYPE;
import brarilia.protocol.SHIPPING_VENDOR;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;

/**
 * Checkout of the goods in "cart": the default address (another one comes back as event 10018), the shipping
 * vendor (10069), the invoice, the total; submit creates the order and opens its payment.
 */
public class OrderConfirmActivty extends BaseActivity implements HttpApiResponse, View.OnClickListener {

    /**
     * Request code that ties the invoice result in onActivityResult to the launch in onClick.
     */
    private static final int REQUEST_INVOICE = 1;

    private List<CART_GOODS> mGoods;
    private CONSIGNEE mConsignee;
    private String mShippingId;
    /**
     * Starts at zero, so the total shown before any vendor is picked covers the goods alone.
     */
    private BigDecimal mFee = BigDecimal.ZERO;
    private INVOICE_TYPE mInvoiceType;
    private INVOICE_CONTENT mInvoiceContent;
    private String mInvoiceHeader;

    private ConsigneeListModel mConsigneeListModel;
    private ShippingVendorListModel mShippingVendorListModel;
    private OrderCreateModel mOrderCreateModel;
    private ListView mShippingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Precondition: the cart extra is present, since both the line loop and showTotal iterate
        // it directly.
        mGoods = (List<CART_GOODS>) getIntent().getSerializableExtra("cart");
        ((TextView) findViewById(R.id.user_top_view_title)).setText("确认订单");
        mShippingList = (ListView) findViewById(R.id.order_confirm_shipping);
        LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.order_confirm_goods);
        for (CART_GOODS goods : mGoods) {
            TextView line = new TextView(this);
            // Each line shows name, property, ×amount and the unit price with the currency sign.
            // The price shown is per unit, not multiplied by amount.
            line.setText(goods.product.name + " " + goods.property + " ×" + goods.amount + "  "
                    + getString(R.string.RMB_one) + Utils.formatBalance(goods.price));
            goodsLayout.addView(line);
        }
        showTotal();
        findViewById(R.id.user_top_view_back).setOnClickListener(this);
        findViewById(R.id.order_confirm_address_layout).setOnClickListener(this);
        findViewById(R.id.order_confirm_invoice).setOnClickListener(this);
        findViewById(R.id.order_confirm_submit).setOnClickListener(this);
        // Registering makes onEvent receive posted messages; onDestroy undoes it.
        EventBus.getDefault().register(this);

        mConsigneeListModel = new ConsigneeListModel(this);
        mShippingVendorListModel = new ShippingVendorListModel(this);
        mOrderCreateModel = new OrderCreateModel(this);
        mConsigneeListModel.getConsigneeLists(this, null, false);
        mShippingVendorListModel.getShippingVendors(this, MyProgressDialog.getProgressDialog(this));
    }

    /**
     * Needs mConsignee to be set. It is called only after a default address is found or one
     * arrives by event.
     */
    private void showConsignee() {
        ((TextView) findViewById(R.id.order_confirm_name)).setText(mConsignee.name + "  " + mConsignee.mobile);
        ((TextView) findViewById(R.id.order_confirm_address)).setText(mConsignee.fullAddress());
    }

    private void showTotal() {
        // Recomputes the total from scratch as the fee plus price times amount for each line. With
        // a fee of 10 and lines of 12.50 ×2 and 3 ×1, the total is 10 + 25 + 3 = 38.
        BigDecimal total = mFee;
        for (CART_GOODS goods : mGoods) {
            total = total.add(new BigDecimal(goods.price).multiply(BigDecimal.valueOf(goods.amount)));
        }
        ((TextView) findViewById(R.id.order_confirm_total)).setText("合计：" + getString(R.string.RMB_one)
                + Utils.formatBalance(total.toPlainString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
            case R.id.order_confirm_address_layout:
                Intent address = new Intent(this, AddressActivity.class);
                address.putExtra("is_use", true);
                // Passes the current address, which is null until one is known.
                address.putExtra("consignee", mConsignee);
                startActivity(address);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.order_confirm_invoice:
                Intent invoice = new Intent(this, InvoiceActivity.class);
                invoice.putExtra("type", mInvoiceType);
                invoice.putExtra("content", mInvoiceContent);
                invoice.putExtra("header", mInvoiceHeader);
                // not is true while a header from an earlier invoice choice is held.
                invoice.putExtra("not", mInvoiceHeader != null);
                startActivityForResult(invoice, REQUEST_INVOICE);
                break;
            case R.id.order_confirm_submit:
                // Sends whatever has been collected so far. The consignee id is null when no
                // address is known, and the type extra falls back to 0 (the cart screen sets it to
                // 1).
                mOrderCreateModel.createOrder(this, mGoods, mConsignee == null ? null : mConsignee.id, mShippingId,
                        mInvoiceType, mInvoiceContent, mInvoiceHeader, getIntent().getIntExtra("type", 0),
                        MyProgressDialog.getProgressDialog(this));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result changes anything; a cancelled invoice screen leaves the previous
        // choice in place.
        if (requestCode == REQUEST_INVOICE && resultCode == RESULT_OK) {
            TextView invoice = (TextView) findViewById(R.id.order_confirm_invoice);
            if (data.getBooleanExtra("invoice_need", false)) {
                mInvoiceType = (INVOICE_TYPE) data.getSerializableExtra("invoice_type");
                mInvoiceContent = (INVOICE_CONTENT) data.getSerializableExtra("invoice_content");
                mInvoiceHeader = data.getStringExtra("invoice_header");
                invoice.setText("发票：" + mInvoiceHeader + " " + mInvoiceContent.name);
            } else {
                // Not needing an invoice clears all three fields, so the next submit sends none.
                mInvoiceType = null;
                mInvoiceContent = null;
                mInvoiceHeader = null;
                invoice.setText(R.string.invoice_not_need);
            }
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcConsigneeListApi.class) {
            for (CONSIGNEE consignee : mConsigneeListModel.consignees) {
                // Takes a default address. If several are marked default the last one wins, and if
                // none is, mConsignee keeps its current value.
                if (consignee.is_default) {
                    mConsignee = consignee;
                    showConsignee();
                }
            }
        } else if (api.getClass() == EcShippingVendorListApi.class) {
            // No item listener is set here; the chosen vendor reaches this screen only as a posted
            // event.
            mShippingList.setAdapter(new ShippingAdapter(this, mShippingVendorListModel.vendors));
        } else if (api.getClass() == EcOrderCreateApi.class) {
            // The created order goes to the payment list with this screen named as its source.
            // finish removes checkout from the back stack, so going back from payment does not
            // return to it.
            Intent intent = new Intent(this, PayListActivity.class);
            intent.putExtra("order", mOrderCreateModel.order);
            intent.putExtra("source_type", PayListActivity.ORDER_CONFIRM);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
    }

    public void onEvent(Object event) {
        // Every posted object arrives here and is cast to Message. what values other than the two
        // handled are ignored.
        Message msg = (Message) event;
        if (msg.what == 10018) {
            mConsignee = (CONSIGNEE) msg.obj;
            showConsignee();
        } else if (msg.what == 10069) {
            SHIPPING_VENDOR vendor = (SHIPPING_VENDOR) msg.obj;
            mShippingId = vendor.id;
            // The new fee replaces the previous one instead of adding to it. Switching from a
            // vendor costing 10 to one costing 6 lowers the total by 4.
            mFee = new BigDecimal(vendor.fee);
            showTotal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to a finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
