/*
 * Compound view that joins a sort bar and a paged XListView of products. bindData stores the
 * filters and the sort, then starts a header refresh. The refresh callback passes every filter to
 * ProductListModel, and load-more asks for the next page. Each response points the adapter at the
 * model's products and keeps load-more on until the model reports it is finished. Tapping a sort
 * tab changes only the sort, then refreshes.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.adapter.GoodsListAdapter;

import brarilia.model.ProductListModel;

import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

/** Goods filtered by keyword, shop, brand, recommend and category, under a sort bar (tab i = sort i), paged. */
public class GoodsListCategoryView extends LinearLayout implements IXListViewListener, HttpApiResponse {

    private LinearLayout mSortBar;
    private XListView mListView;
    private ProductListModel mModel;
    private GoodsListAdapter mAdapter;
    private String mKeyword;
    private String mShopId;
    private String mBrandId;
    private int mSort;
    private boolean mRecommend;
    private String mCategoryId;

    public GoodsListCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.goods_list_category_view, this);
        mSortBar = (LinearLayout) findViewById(R.id.goods_list_sort);
        mListView = (XListView) findViewById(R.id.goods_list_view);
        mModel = new ProductListModel(context);
        // The adapter starts on the model's product list, and each response assigns the list
        // again, so a list the model replaces is still shown.
        mAdapter = new GoodsListAdapter(context, mModel.products);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);
        for (int i = 0; i < mSortBar.getChildCount(); i++) {
            // Copying i into a final local gives each click listener its own tab index; for
            // example, the third child sorts with 2.
            final int sort = i;
            mSortBar.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSort(sort);
                    mListView.startHeaderRefresh();
                }
            });
        }
    }

    /**
     * Until this runs the filter fields hold null, false and 0, so a pull refresh before it sends
     * those values.
     */
    public void bindData(String keyword, String shopId, String brandId, int sort, boolean recommend, String categoryId) {
        mKeyword = keyword;
        mShopId = shopId;
        mBrandId = brandId;
        mRecommend = recommend;
        mCategoryId = categoryId;
        setSort(sort);
        mListView.startHeaderRefresh();
    }

    private void setSort(int sort) {
        mSort = sort;
        // Every sort bar child is cast to TextView; the active tab gets theme_primary and the
        // others get darker_gray.
        for (int i = 0; i < mSortBar.getChildCount(); i++) {
            ((TextView) mSortBar.getChildAt(i)).setTextColor(getResources().getColor(
                    i == sort ? R.color.theme_primary : android.R.color.darker_gray));
        }
    }

    @Override
    public void onRefresh(int id) {
        mModel.getProductList(this, mKeyword, mShopId, mBrandId, mSort, mRecommend, mCategoryId);
    }

    @Override
    public void onLoadMore(int id) {
        mModel.getProductListMore(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Load-more is offered only while the model's isFinish is false.
        mListView.setPullLoadEnable(!mModel.isFinish);
        mAdapter.list = mModel.products;
        mAdapter.notifyDataSetChanged();
    }
}
