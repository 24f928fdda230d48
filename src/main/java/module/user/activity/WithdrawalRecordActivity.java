/*
 * Shows a paged list of withdrawal records from WithdrawListModel, with an empty-state header and
 * a no-network layout. The list's refresh and load-more callbacks request the first or the next
 * page. OnHttpResponse then updates the adapter, toggles the empty view and sets load-more from
 * the model's more flag. The activity subscribes to the default EventBus; an event with what 10081
 * triggers a refresh, and so does every resume.
 */
package module.user.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.user.adapter.WithdrawableRecordAdapter;

import brarilia.model.WithdrawListModel;
import brarilia.protocol.EcWithdrawListApi;

import uikit.component.BaseActivity;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/**
 * 这个界面显示提现记录
 */
public class WithdrawalRecordActivity extends BaseActivity implements IXListViewListener, View.OnClickListener, HttpApiResponse {
    private XListView mListView;
    private WithdrawListModel mWithdrawListModel; //提现数据
    private WithdrawableRecordAdapter mWithdrawableRecordAdapter; //适配器
    private View mNoDataView; //没有数据
    private ImageView mEmptyImg; //空白
    private TextView mEmptyTips; //空白小字文本
    private View mHeaderView; //列表头部视图
    private ImageView mBack; //左上返回
    private TextView mTitle; //标题
    /**
     * Shown in place of the list when no network is found at creation.
     */
    private View mNonetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawable_record);
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    private void init() {
        mWithdrawListModel = new WithdrawListModel(this);
        mBack = (ImageView) findViewById(R.id.user_top_view_back);
        mTitle = (TextView) findViewById(R.id.user_top_view_title);
        mListView = (XListView) findViewById(R.id.withdrawable_record_listview);
        // The empty-state view is inflated as a list header, so it sits above any rows and scrolls
        // with them.
        mHeaderView = View.inflate(this, R.layout.no_withdrawal_layout, null);
        // The no-data, tips and image views are looked up in the header view, not in the activity
        // layout, because they belong to the inflated header.
        mNoDataView = mHeaderView.findViewById(R.id.no_withdrawal);
        mNonetLayout = findViewById(R.id.no_network);
        mEmptyTips = (TextView) mHeaderView.findViewById(R.id.no_withdrawal_tips);
        mEmptyImg = (ImageView) mHeaderView.findViewById(R.id.no_withdrawal_img);

        mTitle.setText(R.string.withdrawal_record);

        mListView.setXListViewListener(this, 0);
        mListView.startHeaderRefresh();
        mListView.setAdapter(null);
        mListView.addHeaderView(mHeaderView);

        mEmptyTips.setTextSize(ThemeCenter.getInstance().getH2Size());
        mEmptyTips.setTextColor(ThemeCenter.getInstance().getTextColor());
        mEmptyTips.setText(R.string.no_withdrawal_record);
        mEmptyImg.setImageBitmap(ThemeCenter.getInstance().getWithdrawalsEmptyIcon());
        mBack.setOnClickListener(this);

        // Network is checked only here; no other method in this class changes the visibility
        // chosen here.
        if(NetUtil.checkNet(this)){
            mNonetLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.startHeaderRefresh();
        } else {
            mNonetLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(int id) {
        // A refresh requests the first page of withdrawal records.
        mWithdrawListModel.getWithdrawList(this);
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more requests the next page, and the response handler then shows the model's whole
        // list.
        mWithdrawListModel.getWithdrawListMore(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        if (httpApi.getClass() == EcWithdrawListApi.class) {
            mListView.stopLoadMore();
            // Both indicators are stopped because either gesture may have triggered this response.
            mListView.stopRefresh();

            if (mWithdrawableRecordAdapter == null) {
                mWithdrawableRecordAdapter = new WithdrawableRecordAdapter(WithdrawalRecordActivity.this, mWithdrawListModel.withdraws);
                mListView.setAdapter(mWithdrawableRecordAdapter);
            } else {
                // Reuses the adapter by pointing its list at the model's current records.
                mWithdrawableRecordAdapter.list = mWithdrawListModel.withdraws;
                mWithdrawableRecordAdapter.notifyDataSetChanged();
            }

            //判断返回的listview是否为空
            if(mWithdrawListModel.withdraws.size() == 0){
                // When the result is empty, the load-more setting is left as the previous response
                // set it.
                mNoDataView.setVisibility(View.VISIBLE);
            } else {
                mNoDataView.setVisibility(View.GONE);

                //设置listview是否可加载更多
                if (mWithdrawListModel.more == 1) {
                    // Only a more value of exactly 1 enables load-more.
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }
        }

    }

    public void onEvent(Object obj) {
        // Assumes every event delivered to this subscriber is a Message; any other type would
        // throw ClassCastException.
        Message msg = (Message) obj;
        // An event with what 10081 restarts the header refresh so that the list is reloaded from
        // its first page.
        if (msg.what == 10081) {
            mListView.startHeaderRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the bus stops delivering events to a destroyed activity.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, even when the list was hidden for lack of network, so the records
        // reload each time the screen returns to the foreground.
        mListView.startHeaderRefresh();
    }
}
