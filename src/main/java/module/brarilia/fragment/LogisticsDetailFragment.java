/*
 * Shows the tracking details of one order. onCreateView resolves the order id from setOrderId or
 * the order_id intent extra, checks the network, and requests the shipping status through
 * ShippingStatusModel. OnHttpResponse then either shows the empty layout or fills in the order
 * number, address and creation time, and lists the returned traces through a LogisticsAdapter. A
 * reload button repeats the network check and the request.
 */
package module.brarilia.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.helper.NetUtil;
import foundation.helper.NoScrollListView;
import foundation.helper.TimeUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.Date;

import module.brarilia.adapter.LogisticsAdapter;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ShippingStatusModel;
import brarilia.protocol.EcShippingStatusGetApi;
import brarilia.protocol.EcShippingStatusGetResponse;

import uikit.component.MyProgressDialog;

/**
 * Order tracking screen. It loads the shipping status of one order and shows its number, address
 * and creation time, and its trace.
 */
public class LogisticsDetailFragment extends Fragment implements View.OnClickListener,HttpApiResponse{
    private View mView;
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mInfoView;

    private TextView mInformationSourcesText;
    private TextView mInformationSources;
    private TextView mOrderSnText;
    private TextView mOrderSn;
    private TextView mOrderAddress;
    private TextView mOrderCreateTime;
    /**
     * Holds the trace rows. A new adapter is set on it for each successful response.
     */
    private NoScrollListView mListView;

    private View mNonetLayout;
    private View mEmptyLayout;
    private View mWorkLayout;
    private TextView mReload;
    private TextView mEmptyTips;
    private ImageView mEmptyImg;

    /**
     * Created in onCreateView and reused by the reload button, so reload only works after the view
     * exists.
     */
    private ShippingStatusModel mShippingStatusModel;
    private LogisticsAdapter mLogisticsAdapter;

    /**
     * Set through setOrderId before the view is created. The order_id intent extra is used only
     * while this is still null.
     */
    private String mOrderId;
    /**
     * Must be set before onCreateView, which reads it once to hide the back button.
     */
    private boolean mHasBack = true;

    public LogisticsDetailFragment() {

    }

    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        mView = inflater.inflate(R.layout.logistics_detail, null);
        // Setting even a null listener marks the root clickable, so taps on empty areas stop here
        // rather than reaching views behind.
        mView.setOnClickListener(null);

        mBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mInfoView = (LinearLayout) mView.findViewById(R.id.logistics_info_view);

        mInformationSourcesText = (TextView) mView.findViewById(R.id.logistics_information_sources_text);
        mInformationSources = (TextView) mView.findViewById(R.id.logistics_information_sources);
        mOrderSnText = (TextView) mView.findViewById(R.id.logistics_order_sn_text);
        mOrderSn = (TextView) mView.findViewById(R.id.logistics_order_sn);
        mOrderAddress = (TextView) mView.findViewById(R.id.tv_order_address);
        mOrderCreateTime = (TextView) mView.findViewById(R.id.tv_order_time);
        mListView = (NoScrollListView) mView.findViewById(R.id.logistics_listview);
        mNonetLayout = (View) mView.findViewById(R.id.no_network);
        mReload = (TextView) mView.findViewById(R.id.not_network_reload);
        mWorkLayout = (View) mView.findViewById(R.id.logitics_detail_work_layout);
        mEmptyLayout = (View) mView.findViewById(R.id.no_shippings);
        mEmptyTips = (TextView) mView.findViewById(R.id.no_shippings_tips);
        mEmptyImg  =(ImageView) mView.findViewById(R.id.no_shippings_img);

        mTitle.setText("订单追踪");
        mBack.setOnClickListener(this);
        mReload.setOnClickListener(this);

        if(!mHasBack){
            mBack.setVisibility(View.GONE);
        }
        int roundRadius = 8; // 圆角半径
        int fillColor = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        // Skips the intent lookup when setOrderId already supplied an id.
        if (mOrderId == null) {
            mOrderId= getActivity().getIntent().getStringExtra("order_id");
    }
        mShippingStatusModel = new ShippingStatusModel(getActivity());
        if (NetUtil.checkNet(getActivity())) {
            mWorkLayout.setVisibility(View.VISIBLE);
            mNonetLayout.setVisibility(View.GONE);

            // mOrderId may still be null here if neither setOrderId nor the extra supplied it; it
            // is passed on unchanged.
            mShippingStatusModel.getShippingStatus(this, mOrderId, MyProgressDialog.getProgressDialog(getActivity()));
        } else {
            mWorkLayout.setVisibility(View.GONE);
            mNonetLayout.setVisibility(View.VISIBLE);

        }

        return mView;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_top_view_back:
                getActivity().finish();
                break;
            case R.id.not_network_reload:
                // Same check and request as onCreateView, so a reload after the network returns
                // shows the work layout and fetches again.
                if (NetUtil.checkNet(getActivity())) {
                    mWorkLayout.setVisibility(View.VISIBLE);
                    mNonetLayout.setVisibility(View.GONE);
                    mShippingStatusModel.getShippingStatus(this, mOrderId, MyProgressDialog.getProgressDialog(getActivity()));

                } else {
                    mWorkLayout.setVisibility(View.GONE);
                    mNonetLayout.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    public void OnHttpResponse(HttpApi api) {
        // Compared by exact class, so only this API's responses are handled here.
        if (api.getClass() == EcShippingStatusGetApi.class) {
            EcShippingStatusGetApi shipping = (EcShippingStatusGetApi) api;
            EcShippingStatusGetResponse response = shipping.response;
            // A missing response or an empty order number counts as no shipment. The work layout
            // is hidden and the empty layout is shown.
            if (response == null || TextUtils.isEmpty(response.order_sn)) {
                mWorkLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mInfoView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }else{
                mInfoView.setVisibility(View.VISIBLE);
                mOrderSn.setText(response.order_sn);
                mOrderAddress.setText(response.address);
                // add_time is treated as seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic, for example 1500000000 becomes 1500000000000 with no int overflow.
                mOrderCreateTime.setText(TimeUtil.dateformatTime5(new Date(response.add_time * 1000L)));
                // A new adapter is built per response, so after a reload the old trace rows are
                // replaced, not added to.
                mLogisticsAdapter = new LogisticsAdapter(getActivity(), response.traces);
                mListView.setAdapter(mLogisticsAdapter);
            }
        }

    }





    /**
     * 当前fragment start的统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause under the same /shipping path.
        LeancloudUtil.onFragmentStart("/shipping");
    }

    /**
     * 当前fragment end的统计
     */
    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/shipping");
    }
}
