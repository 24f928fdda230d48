/*
 * Shows one order's details and offers the actions allowed by its status. initView reads the order
 * id and tab type from the host activity's intent, builds a list with a header and a footer, and
 * asks OrderInfoModel for the order. OnHttpResponse then fills the header with status and
 * consignee, a one-row list through OrdersDetialInfoAdapter, and the footer with prices, times,
 * payment and message. The order status decides which times, status text, icon and buttons are
 * shown, and what those buttons open. Confirming receipt goes through a dialog and
 * OrderConfirmModel, whose response reloads the order. The fragment is on the EventBus from
 * onCreateView until onDestroy, so onEvent can close the screen or log an event.
 */
package module.brarilia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.TimeUtil;
import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import module.brarilia.activity.EvaluateOrderActivity;
import module.brarilia.activity.LogisticsDetailActivity;
import module.brarilia.activity.OrderCancelActivity;
import module.brarilia.activity.OrderTradeSuccessActivity;
import module.brarilia.activity.PayListActivity;
import module.brarilia.adapter.OrdersDetialInfoAdapter;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.OrderConfirmModel;
import brarilia.model.OrderInfoModel;
import brarilia.protocol.ENUM_ORDER_STATUS;
import brarilia.protocol.EcOrderConfirmApi;
import brarilia.protocol.EcOrderGetApi;
import brarilia.protocol.ORDER;

import uikit.component.MyDialog;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class OrderDetailFragment extends Fragment implements HttpApiResponse, View.OnClickListener {
    /**
     * Root of the inflated layout. The header and footer rows are separate views, so their
     * children are looked up on those views, not on this one.
     */
    private View mView;
    private ImageView mBack;
    private ImageView mStatusImg;
    private TextView mStatus;
    private TextView mTitle;
    private TextView mName;
    private TextView mMobile;
    private TextView mAddress;
    private View mSelectLayout;
    private TextView mOrdernum;
    private TextView mShipnum;
    private TextView mSendTime;
    private TextView mSureTime;
    private TextView mCancelTime;
    private TextView mPayTime;
    private View mSendTips;
    private TextView mCreateTime;
    private TextView mFishingPrice;
    private TextView mGoodsPrice;
    private TextView mShippingType;
    private TextView mInvoiceType;
    private TextView mPayType;
    private TextView mMessage;

    private Button mCancel;
    private Button mBlue;

    private ListView mListView;
    private View mHeaderView;
    private View mFooterView;
    private OrdersDetialInfoAdapter mOrdersDetialInfoAdapter;
    /**
     * Backing list handed to the adapter. After each detail response it holds exactly the one
     * loaded order.
     */
    private ArrayList<ORDER> orders = new ArrayList<ORDER>();
    /**
     * Set through setOrderId, but an "order_id" intent extra overwrites it in initView. It is sent
     * with every detail and confirm request and passed to the evaluate screen.
     */
    private String mOrderId;
    private OrderInfoModel mOrderInfoModel;
    /**
     * Created only when a DELIVERING order is shown. The confirm dialog that uses it can only be
     * opened from that branch's button.
     */
    private OrderConfirmModel mOrderConfirmModel;
    private MyProgressDialog mProDialog;
    /**
     * Non-null only when the intent carries pay_evaluate=true. onEvent logs analytics events only
     * while it is set.
     */
    private String eventName = null;


    /**
     * Records the status of the last loaded order. For a DELIVIERED order opened with
     * comfirm_evaluate=true it holds DELIVERING instead.
     */
    private int mStatuSorts = 0;
    /**
     * Overwritten in initView by the intent extra "tab_type", which falls back to 4. It is sent
     * back in arg1 of the back-press message and passed to OrderCancelActivity as "order_type".
     */
    private int mEntentSorts = ENUM_ORDER_STATUS.ALL.value();// 从列表进入记录order标签的类型参数

    /**
     * Read only in initView, so it must be set before the view is created for the back icon to be
     * hidden.
     */
    private boolean mHasBack = true;
    
    /**
     * 交易成功界面 标志
     */
    private boolean isOrdeTradeSuccess       = false;
    /**
     * Call before onCreateView; a later call has no effect on the already built header.
     */
    public void hasBack(boolean ifBack){
        mHasBack = ifBack;
    }

    /**
     * Call before onCreateView, because initView sends the first request. An "order_id" extra in
     * the activity intent still takes precedence.
     */
    public void setOrderId(String id){
        mOrderId =id;
    }
    /**
     * Inflates without a parent, registers on the EventBus, then builds the views and starts
     * loading in initView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_order_detail, null);
        // Setting even a null listener makes the root clickable, so taps on empty areas are
        // consumed here and do not reach views beneath the fragment.
        mView.setOnClickListener(null);
        // The guard avoids a second registration when the view is recreated while the fragment
        // instance, and its registration, still exist.
        if(!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

        return mView;
    }

    private void  initView() {
        // The intent extra wins over any id set earlier through setOrderId.
        if(getActivity().getIntent().hasExtra("order_id")){
            mOrderId = getActivity().getIntent().getStringExtra("order_id");
        }
        mEntentSorts = getActivity().getIntent().getIntExtra("tab_type", 4);
        // Only when pay_evaluate is true does eventName get a value, which turns on the analytics
        // logging in onEvent.
        if(getActivity().getIntent().getBooleanExtra("pay_evaluate", false)){
            eventName = "/order/list/delivering";

        }

        mOrderInfoModel = new OrderInfoModel(getActivity());
        mBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mListView = (ListView) mView.findViewById(R.id.listView_detail_orders);
        mCancel = (Button) mView.findViewById(R.id.orders_detail_cancel);
        mBlue = (Button) mView.findViewById(R.id.orders_detail_pay);
        mSendTips = mView.findViewById(R.id.fl_send_tips);
        mSelectLayout = mView.findViewById(R.id.select_button_layout);

        // Header and footer are inflated on their own and attached to the ListView below. That is
        // why their fields are found on mHeaderView and mFooterView.
        mHeaderView = View.inflate(getActivity(), R.layout.address_header, null);
        mFooterView = View.inflate(getActivity(), R.layout.order_info_footer, null);
        mStatusImg = (ImageView) mHeaderView.findViewById(R.id.img_order_status);
        mStatus = (TextView) mHeaderView.findViewById(R.id.order_status);
        /* 配置收货人信息 */
        mName = (TextView) mHeaderView.findViewById(R.id.address_header_name);
        mMobile = (TextView) mHeaderView.findViewById(R.id.address_header_mobile);
        mAddress = (TextView) mHeaderView.findViewById(R.id.address_header_address);
        /* 配置订单信息 */
        mOrdernum = (TextView) mFooterView.findViewById(R.id.order_info_footer_num);
        mShipnum = (TextView) mFooterView.findViewById(R.id.order_info_footer_shipnum);
        mCreateTime = (TextView) mFooterView.findViewById(R.id.order_info_footer_create_time);
        mPayTime = (TextView) mFooterView.findViewById(R.id.order_info_footer_pay_time);
        mShippingType = (TextView) mFooterView.findViewById(R.id.order_confirm_shipping_type);
        mInvoiceType = (TextView) mFooterView.findViewById(R.id.order_confirm_invoice_type);
        mPayType = (TextView) mFooterView.findViewById(R.id.order_confirm_pay_type);
        mMessage = (TextView) mFooterView.findViewById(R.id.order_confirm_msg);
        mSendTime = (TextView) mFooterView.findViewById(R.id.order_info_footer_send_time);
        mSureTime = (TextView) mFooterView.findViewById(R.id.order_info_footer_sure_time);
        mCancelTime = (TextView) mFooterView.findViewById(R.id.order_info_footer_cancel_time);
        mFishingPrice = (TextView) mFooterView.findViewById(R.id.pay_total_fishing);
        mGoodsPrice = (TextView) mFooterView.findViewById(R.id.pay_good_price);

        if (!mHasBack) {
            mBack.setVisibility(View.GONE);
        }
        mProDialog = new MyProgressDialog(getActivity());
        // Header and footer are added before any adapter is set. Older ListView versions reject
        // addHeaderView after setAdapter.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);
        mBack.setOnClickListener(this);
        // The real adapter is attached on the first detail response, once there is an order to
        // show.
        mListView.setAdapter(null);
        mTitle.setText(R.string.orders_detail);

        mBack.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        // First detail request. The result comes back through OnHttpResponse because this fragment
        // is passed as the callback, and mProDialog's dialog is shown while it loads.
        mOrderInfoModel.getOrderDetail(this, mOrderId, mProDialog.mDialog);
    }

    /**
     * Fetches again each time the fragment resumes. Coming back from the pay, cancel or logistics
     * screens therefore refreshes the status, though the first display triggers two requests, one
     * from initView and one here.
     */
    @Override
    public void onResume() {
        super.onResume();
        mOrderInfoModel.getOrderDetail(this, mOrderId, mProDialog.mDialog);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is wired to this listener; the status buttons get their own anonymous
        // listeners. Back posts a Message with code 10021 and the entry tab type so that
        // subscribers can react, then closes the activity.
        switch (v.getId()) {
            case R.id.user_top_view_back:
                Message msg = new Message();
                msg.what = 10021;
                msg.arg1 = mEntentSorts;
                EventBus.getDefault().post(msg);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcOrderGetApi.class) {
            // Kept final so the button listeners created below capture this exact order.
            final ORDER order = mOrderInfoModel.order;
            mName.setText(order.consignee.name);
            mMobile.setText(order.consignee.mobile);
            mAddress.setText(order.consignee.fullAddress());

            mPayType.setVisibility(View.VISIBLE);
            // Falls back to the fixed online payment label when the order has no payment or the
            // payment has an empty name.
            if (order.payment != null
                    && !TextUtils.isEmpty(order.payment.name)) {
                mPayType.setText("支付方式\t\t" + order.payment.name);

            } else {
                mPayType.setText("支付方式\t\t在线支付");
            }

            // An empty buyer message hides its row. Nothing in this method makes the row visible
            // again.
            if (!TextUtils.isEmpty(order.postscript)) {
                mMessage.setText("买家留言\t\t" + order.postscript);

            } else {
                mMessage.setVisibility(View.GONE);
            }

            mGoodsPrice.setText("订单总价\t\t" + getContext().getResources().getString(R.string.RMB_one) + Utils.formatBalance("" + order.total));
            // Stays 0.0 when the price is empty or not a number. For example "12.50" parses to
            // 12.5 and shows the fee, while "", "abc" and "0" all lead to the no-shipping-fee
            // text.
            double d_price = 0.0;
            if (!TextUtils.isEmpty(order.shipping.price)) {
                try {
                    d_price = Double.parseDouble(order.shipping.price);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            if (d_price > 0) {
                mFishingPrice.setText("运费总额\t\t" + getContext().getResources().getString(R.string.RMB_one)
                        + Utils.formatBalance( ""+order.shipping.price));
            } else {
                mFishingPrice.setText("运费总额\t\t" + getContext().getResources().getString(R.string.no_shipping_fee));
            }
            // Resets the views that the branches share to their defaults. Each status branch then
            // hides or fills only what it needs, so a reload after a status change starts from the
            // same base.
            showAllStatus();
        /* 未付款 */
            if (order.status == ENUM_ORDER_STATUS.CREATED.value()) {
                // Unpaid order: both buttons are shown. The pay button opens PayListActivity with
                // the whole order, and the other button opens OrderCancelActivity with the id and
                // entry tab type.
                mStatuSorts = ENUM_ORDER_STATUS.CREATED.value();
                mStatus.setText(R.string.waiting_for_the_buyer_payment);
                mSelectLayout.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mBlue.setVisibility(View.VISIBLE);
                mCreateTime.setVisibility(View.VISIBLE);
                mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3(order.created_at));
                mPayTime.setVisibility(View.GONE);
                mSendTime.setVisibility(View.GONE);
                mSureTime.setVisibility(View.GONE);
                mCancelTime.setVisibility(View.GONE);
                mShipnum.setVisibility(View.GONE);
                mInvoiceType.setVisibility(View.GONE);
                mStatusImg.setImageResource(R.drawable.tszj_order_status_unsend);
                // Listeners are set again on every response, so they always refer to the most
                // recently loaded order.
                mBlue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PayListActivity.class);
                        intent.putExtra("order", order);
                        intent.putExtra("source_type", PayListActivity.ORDER_DETAIL);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderCancelActivity.class);
                        intent.putExtra("order_id", order.id);
                        intent.putExtra("order_type", mEntentSorts);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    }
                });

            } else if (order.status == ENUM_ORDER_STATUS.PAID.value()) {    // 已支付--待发货

                if(getActivity().getIntent().getBooleanExtra("pay_evaluate", false)){
                    mStatuSorts = ENUM_ORDER_STATUS.PAID.value();
                }else{
                    mStatuSorts = ENUM_ORDER_STATUS.PAID.value();
                }
                // Paid and waiting for shipment: the button row is hidden. Creation and payment
                // times fall back to their bare labels when the timestamps are empty.
                mStatus.setText(R.string.waiting_for_buyers_to_delivery);
                mStatusImg.setImageResource(R.drawable.tszj_order_status_unsend);
                mSelectLayout.setVisibility(View.GONE);
                mCreateTime.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.created_at)) {
                    mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3(order.created_at));
                } else {
                    mCreateTime.setText(getResources().getString(R.string.create_time));
                }
                mPayTime.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.paied_at)) {
                    mPayTime.setText(getResources().getString(R.string.pay_time) + TimeUtil.formatTime3(order.paied_at));
                } else {
                    mPayTime.setText(getResources().getString(R.string.pay_time));
                }

                // This is the only branch that shows the send-tips view; showAllStatus hides it
                // for every other response.
                mSendTips.setVisibility(View.VISIBLE);
                mSendTips.findViewById(R.id.tv_send_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the tip only shows a toast; no request is made here.
                        ToastUtil.toastShow(getContext(), "已通知商家");
                    }
                });

                mCancel.setVisibility(View.GONE);
                mBlue.setVisibility(View.GONE);
                mSendTime.setVisibility(View.GONE);
                mSureTime.setVisibility(View.GONE);
                mCancelTime.setVisibility(View.GONE);
                mShipnum.setVisibility(View.GONE);

            } else if (order.status == ENUM_ORDER_STATUS.DELIVERING.value()) {    // 待收货
                // Created here because only this branch's confirm button leads to showMyDialog,
                // which uses this model.
                mOrderConfirmModel = new OrderConfirmModel(getActivity());
                mStatuSorts = ENUM_ORDER_STATUS.DELIVERING.value();
                mStatus.setText(R.string.waiting_for_the_goods_two);
                mStatusImg.setImageResource(R.drawable.tszj_order_status_fishing);
                mSelectLayout.setVisibility(View.VISIBLE);
                // With shipping enabled the left button becomes the view-logistics button;
                // otherwise it is hidden. The check that follows sets its final visibility.
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setText(R.string.view_logistics);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setVisibility(View.VISIBLE);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
                mBlue.setText(R.string.sure_for_the_goods);
                mBlue.setVisibility(View.VISIBLE);
                mCreateTime.setVisibility(View.VISIBLE);
                mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3(order.created_at));
                mPayTime.setVisibility(View.VISIBLE);
                mPayTime.setText(getResources().getString(R.string.pay_time) + TimeUtil.formatTime3( order.paied_at));
                mSendTime.setVisibility(View.VISIBLE);
                mSendTime.setText(getResources().getString(R.string.delivery_time) + TimeUtil.formatTime3( order.shipping_at));
                mSureTime.setVisibility(View.GONE);
                mCancelTime.setVisibility(View.GONE);
                mShipnum.setVisibility(View.GONE);
                // Confirming receipt first asks in a dialog. The request itself is sent from the
                // dialog's positive button.
                mBlue.setOnClickListener(new View.OnClickListener() {// 确认收货

                    @Override
                    public void onClick(View v) {
                        showMyDialog();
                    }
                });
                mCancel.setOnClickListener(new View.OnClickListener() {// 查看物流

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LogisticsDetailActivity.class);
                        intent.putExtra("order_id", order.id);
                        startActivity(intent);
                    }
                });

            } else if  (order.status == ENUM_ORDER_STATUS.DELIVERIED.value()) {	// 已收货

                // An intent with comfirm_evaluate=true makes this received order count as
                // DELIVERING in mStatuSorts.
                if(getActivity().getIntent().getBooleanExtra("comfirm_evaluate", false)){
                    mStatuSorts = ENUM_ORDER_STATUS.DELIVERING.value();
                }else{
                    mStatuSorts = ENUM_ORDER_STATUS.DELIVERIED.value();
                }
                mStatus.setText(R.string.the_deal);
                mStatusImg.setImageResource(R.drawable.tszj_order_status_complete);
                mSelectLayout.setVisibility(View.VISIBLE);
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setText(R.string.view_logistics);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setVisibility(View.VISIBLE);
                } else {
                    mCancel.setVisibility(View.GONE);
                }

                // The main button becomes evaluate. Its listener closes this activity, then starts
                // EvaluateOrderActivity with mOrderId rather than order.id.
                mBlue.setText(R.string.evaluate);
                mBlue.setVisibility(View.VISIBLE);
                mCancelTime.setVisibility(View.GONE);
                mCreateTime.setVisibility(View.VISIBLE);
                mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3( order.created_at));
                mPayTime.setVisibility(View.VISIBLE);
                mPayTime.setText(getResources().getString(R.string.pay_time) + TimeUtil.formatTime3( order.paied_at));
                mSendTime.setVisibility(View.VISIBLE);
                mSendTime.setText(getResources().getString(R.string.delivery_time) + TimeUtil.formatTime3( order.shipping_at));
                mShipnum.setVisibility(View.VISIBLE);
                // The courier number is appended directly. An empty tracking value leaves just the
                // label.
                mShipnum.setText(getResources().getString(R.string.courier_number) + order.shipping.tracking);
                mSureTime.setVisibility(View.VISIBLE);
                mSureTime.setText(getResources().getString(R.string.order_success_time) + TimeUtil.formatTime3( order.finish_at));
                mBlue.setOnClickListener(new View.OnClickListener() {				// 评价

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), EvaluateOrderActivity.class);
                        intent.putExtra("orderID", mOrderId);
                        startActivity(intent);
                    }
                });
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LogisticsDetailActivity.class);
                        intent.putExtra("order_id", order.id);
                        startActivity(intent);
                    }
                });
            } else if (order.status == ENUM_ORDER_STATUS.FINISHED.value()) {    // 已收货--已评价

                /* 已收货--已评价  */
                mStatuSorts = ENUM_ORDER_STATUS.FINISHED.value();
                // Finished orders offer only logistics. When shipping is disabled no button is
                // left, so the whole button row is hidden as well.
                mStatus.setText("订单已完成");
                mStatusImg.setImageResource(R.drawable.tszj_order_status_complete);
                mSelectLayout.setVisibility(View.VISIBLE);
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setText(R.string.view_logistics);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
                if (AppDataCenter.getInstance().isShippingEnable()) {
                    mCancel.setVisibility(View.VISIBLE);
                } else {
                    mCancel.setVisibility(View.GONE);
                    mSelectLayout.setVisibility(View.GONE);
                }

                mBlue.setVisibility(View.GONE);
                mCreateTime.setVisibility(View.VISIBLE);
                mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3( order.created_at));
                mPayTime.setVisibility(View.VISIBLE);
                mPayTime.setText(getResources().getString(R.string.pay_time) + TimeUtil.formatTime3( order.paied_at));
                mSendTime.setVisibility(View.VISIBLE);
                mSendTime.setText(getResources().getString(R.string.delivery_time) + TimeUtil.formatTime3( order.shipping_at));
                mShipnum.setVisibility(View.VISIBLE);
                mShipnum.setText(getResources().getString(R.string.courier_number) + order.shipping.tracking);
                mSureTime.setVisibility(View.VISIBLE);
                mSureTime.setText(getResources().getString(R.string.order_success_time) + TimeUtil.formatTime3( order.finish_at));
                mCancelTime.setVisibility(View.GONE);
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LogisticsDetailActivity.class);
                        intent.putExtra("order_id", order.id);
                        startActivity(intent);
                    }
                });

            } else if (order.status == ENUM_ORDER_STATUS.CANCELLED.value()) {// 已取消
                // Cancelled order: no buttons are shown. Each optional time and the courier number
                // appear only when their value is non-empty, so an order cancelled before payment
                // shows just its creation and close times.
                mStatuSorts = ENUM_ORDER_STATUS.CANCELLED.value();
                mStatus.setText(R.string.the_deal_cancel);
                mStatusImg.setImageResource(R.drawable.tszj_order_status_cancel);
                mSelectLayout.setVisibility(View.GONE);
                mBlue.setVisibility(View.GONE);
                mCreateTime.setVisibility(View.VISIBLE);
                mCreateTime.setText(getResources().getString(R.string.create_time) + TimeUtil.formatTime3( order.created_at));
                mCancelTime.setVisibility(View.VISIBLE);
                mCancelTime.setText(getResources().getString(R.string.close_time) + TimeUtil.formatTime3( order.canceled_at));
                mShipnum.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(order.shipping.tracking)) {
                    mShipnum.setVisibility(View.VISIBLE);
                    mShipnum.setText(getResources().getString(R.string.courier_number) + order.shipping.tracking);
                } else {
                    mShipnum.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(order.paied_at)) {
                    mPayTime.setVisibility(View.VISIBLE);
                    mPayTime.setText(getResources().getString(R.string.pay_time) + TimeUtil.formatTime3( order.paied_at));
                } else {
                    mPayTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.shipping_at)) {
                    mSendTime.setVisibility(View.VISIBLE);
                    mSendTime.setText(getResources().getString(R.string.delivery_time) + TimeUtil.formatTime3( order.shipping_at));
                } else {
                    mSendTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.finish_at)) {
                    mSureTime.setVisibility(View.VISIBLE);
                    mSureTime.setText(getResources().getString(R.string.order_success_time) + TimeUtil.formatTime3( order.finish_at));
                } else {
                    mSureTime.setVisibility(View.GONE);
                }

            }
            // The same list object is reused. The adapter is created once on the first response;
            // later responses point its list at this list and call notifyDataSetChanged.
            orders.clear();
            orders.add(order);
            if (mOrdersDetialInfoAdapter == null) {
                mOrdersDetialInfoAdapter = new OrdersDetialInfoAdapter(getActivity(), orders);
                mListView.setAdapter(mOrdersDetialInfoAdapter);
            } else {
                mOrdersDetialInfoAdapter.list = orders;
                mOrdersDetialInfoAdapter.notifyDataSetChanged();
            }
            // The order number is shown for every status, after the branch-specific fields are
            // set.
            mOrdernum.setVisibility(View.VISIBLE);
            mOrdernum.setText(getResources().getString(R.string.order_num) + order.sn);

        } else if (api.getClass() == EcOrderConfirmApi.class) {
            // The flag is true only after the dialog's positive button. It is cleared once the
            // success screen is opened, so a later confirm response without a new dialog
            // confirmation does not open it again.
            if (isOrdeTradeSuccess) {
                Intent intent = new Intent(getActivity(),OrderTradeSuccessActivity.class);
                intent.putExtra(OrderTradeSuccessActivity.ORDER , mOrderConfirmModel.order);
                startActivity(intent);
                isOrdeTradeSuccess = false;
            }
            // Reloads the detail after confirming, so the screen redraws with the order's new
            // status.
            mOrderInfoModel.getOrderDetail(this, mOrderId, mProDialog.mDialog);
        }

    }

    /**
     * Restores the pay, send and confirm times and the left button to visible and hides the send
     * tips. It must run before the status branches, which hide what they do not use.
     */
    public void showAllStatus() {
        mPayTime.setVisibility(View.VISIBLE);
        mSendTime.setVisibility(View.VISIBLE);
        mSureTime.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.VISIBLE);
        mSendTips.setVisibility(View.GONE);
    }

    //时间戳转换成日期
    private String changeToDate(long msec) {
        // The argument is treated as seconds and multiplied by 1000 to get the milliseconds Date
        // expects. For example 60 becomes Date(60000), one minute after the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(new Date(msec * 1000));
    }

    /**
     * Runs from a click listener; the activity check skips the dialog when the fragment is no
     * longer attached.
     */
    private void showMyDialog(){
        if(getActivity() != null) {
            final MyDialog mDialog = new MyDialog(getActivity(), getResources().getString(R.string.sure_for_the_goods_or_not));
            mDialog.positive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the dialog, marks that the success screen should follow, then
                    // sends the confirm request. Its result comes back to OnHttpResponse through
                    // the EcOrderConfirmApi branch.
                    mDialog.dismiss();
                    isOrdeTradeSuccess = true;
                    mOrderConfirmModel.getOrderConfirm(OrderDetailFragment.this, mOrderId, mProDialog.mDialog);
                }
            });
            mDialog.negative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mDialog.dismiss();

                }
            });
            mDialog.show();
        }
    }

    /**
     * Every object posted to this subscriber must be an android.os.Message, because the cast is
     * unchecked. Code 10020 closes the activity. Code 20005 logs its obj, read as a String, under
     * eventName, but only when pay_evaluate set a name.
     */
    public void onEvent(Object msg) {

        android.os.Message msgInfo = (android.os.Message) msg;
        if (msgInfo.what == 10020) {
            getActivity().finish();
        } else if(msgInfo.what == 20005){
            if(eventName != null){
                LeancloudUtil.onEvent(getActivity(), eventName, (String)msgInfo.obj);
            }

        }

    }

    /**
     * Removes the registration made in onCreateView, so the bus stops delivering events to this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
