/*
 * Shows a paged list of shops for a keyword. bindData stores the keyword and triggers a header
 * refresh, whose onRefresh fetches the first page. onLoadMore asks the model for the next page and
 * passes no keyword. Each reply stops both spinners and allows load-more only while the model is
 * not finished. It then points the adapter at the model's current shops list before redrawing.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.adapter.ShopsAdapter;

import brarilia.model.ShopListModel;

import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/** Shops found by a keyword, paged. */
public class ShopListView extends XListView implements IXListViewListener, HttpApiResponse {

    private ShopListModel mShopListModel;
    private ShopsAdapter mAdapter;
    private String mKeyword;

    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShopListModel = new ShopListModel(context);
        mAdapter = new ShopsAdapter(context, mShopListModel.shops);
        setXListViewListener(this, 0);
        setAdapter(mAdapter);
    }

    public void bindData(String keyword) {
        mKeyword = keyword;
        startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        mShopListModel.getShopList(this, mKeyword);
    }

    @Override
    public void onLoadMore(int id) {
        mShopListModel.getShopListMore(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        stopRefresh();
        stopLoadMore();
        setPullLoadEnable(!mShopListModel.isFinish);
        mAdapter.list = mShopListModel.shops;
        mAdapter.notifyDataSetChanged();
    }
}
