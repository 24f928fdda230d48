/*
 * Paged list of orders. Each resume starts a header refresh, and the XListView callbacks ask
 * OrderListModel for the first page or the next one. Each response points the adapter at the
 * model's orders and turns load-more on or off. Tapping a row opens OrderDetailActivity with that
 * order's id under "order_id".
 */
package module.brarilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.brarilia.adapter.OrderListAdapter;

import brarilia.model.OrderListModel;
import brarilia.protocol.EcOrderListApi;
import brarilia.protocol.ORDER;

import uikit.component.BaseActivity;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

public class OrderListActivity extends BaseActivity implements IXListViewListener, HttpApiResponse {
    private XListView mListView;
    private OrderListModel mOrderListModel;
    private OrderListAdapter mOrderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mOrderListModel = new OrderListModel(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.my_order);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        mListView = (XListView) findViewById(R.id.order_listview);
        // The listener id 0 is passed back to onRefresh and onLoadMore, which ignore it.
        mListView.setXListViewListener(this, 0);
        mListView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, OrderDetailActivity.class)
                .putExtra("order_id", ((ORDER) parent.getItemAtPosition(position)).id)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than onCreate also reloads the list each time the user
        // comes back to this screen.
        mListView.startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        mOrderListModel.getOrderList(this);
    }

    @Override
    public void onLoadMore(int id) {
        mOrderListModel.getOrderListMore(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Only order list responses are handled. Both stop calls run, so whichever spinner is
        // active ends.
        if (api.getClass() == EcOrderListApi.class) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
            // The adapter is created on the first response and after that is only pointed at the
            // model's current list.
            if (mOrderListAdapter == null) {
                mOrderListAdapter = new OrderListAdapter(this, mOrderListModel.orders);
                mListView.setAdapter(mOrderListAdapter);
            } else {
                mOrderListAdapter.list = mOrderListModel.orders;
                mOrderListAdapter.notifyDataSetChanged();
            }
            // Load-more stays enabled only while the model's more flag equals 1.
            mListView.setPullLoadEnable(mOrderListModel.more == 1);
        }
    }
}
