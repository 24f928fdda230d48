/*
 * Shows the user's favorite products in a pull-to-refresh list. Every resume starts a header
 * refresh, which reloads the first page through the collect-list model, and pull-up loads the next
 * page. Both end in OnHttpResponse, which stops the indicators and shows the model's current
 * product list.
 */
package module.tradecore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.adapter.GoodsListAdapter;

import brarilia.model.ProductCollectListModel;
import brarilia.protocol.EcProductCollectListApi;

import uikit.component.BaseActivity;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

public class FavoriteProductActivity extends BaseActivity implements IXListViewListener, HttpApiResponse {
    private XListView mListView;
    private ProductCollectListModel mCollectListModel;
    private GoodsListAdapter mGoodsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_product);
        mCollectListModel = new ProductCollectListModel(this);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.favorite_product);
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
        mListView = (XListView) findViewById(R.id.favorite_product_list);
        // The id 0 is handed back to onRefresh and onLoadMore, which ignore it.
        mListView.setXListViewListener(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListView.startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        mCollectListModel.collectList(this);
    }

    @Override
    public void onLoadMore(int id) {
        mCollectListModel.collectListMore(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcProductCollectListApi.class) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
            // The adapter is built on the first response. Later responses point it at the model's
            // current list and redraw, so refresh and load-more both show whatever the model now
            // holds.
            if (mGoodsListAdapter == null) {
                mGoodsListAdapter = new GoodsListAdapter(this, mCollectListModel.products);
                mListView.setAdapter(mGoodsListAdapter);
            } else {
                mGoodsListAdapter.list = mCollectListModel.products;
                mGoodsListAdapter.notifyDataSetChanged();
            }
            // Pull-up loading stays enabled only while the server reports more pages, that is,
            // while more equals 1.
            mListView.setPullLoadEnable(mCollectListModel.more == 1);
        }
    }
}
