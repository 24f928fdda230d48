/*
 * Shows goods results for a search word in a two-column grid with pull-to-refresh and load-more,
 * paging through SearchGoodsModel. The first page is requested on view creation. A pull resets to
 * page 1, a load moves one page on, and a new word arriving by EventBus restarts at page 1. Each
 * request calls back OnHttpResponse, which sets the footer from the model's isFinish flag and then
 * shows either the products grid or the empty view.
 */
package module.home.fragment_tszj.seek_detail;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.SeekGoodsRecyclerAdapter;
import module.home.view.RecyclerViewItemDecoration;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model_tszj.SearchGoodsModel;

/**
 * 搜索商品页面
 */

public class SeekGoodsFragment extends Fragment implements HttpApiResponse, OnLoadMoreListener, OnRefreshListener {


    private RecyclerView mSeekGoodsRecycler;
    private RelativeLayout mSeekGoodsAll;
    private SearchGoodsModel searchGoodsModel;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Next page to request, counted from 1; refresh and a new word reset it, and each load-more
     * adds one.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every request, so page 2 asks for the second block of 10 goods.
     */
    private int pageCount = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_seek_goods_fragment, container, false);
        // Views must exist before the request, because its callback OnHttpResponse updates the
        // refresh layout, grid and empty view.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        searchGoodsModel = new SearchGoodsModel(getContext());
        // The search word comes from the hosting activity's "search_word" extra, and goods are
        // fetched through searchGoods.
        searchGoodsModel.searchGoods(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);

    }

    private void initView(View view) {
        mSeekGoodsAll = (RelativeLayout) view.findViewById(R.id.seek_goods_all);
        mSeekGoodsRecycler = (RecyclerView) view.findViewById(R.id.seek_goods_recycler);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_good_refresh);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {

        // Either a refresh or a load-more may have started the request, so both indicators are
        // stopped.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();

        // On the last page the footer shows no-more-data. Otherwise the flag is cleared, so
        // loading works again after a refresh.
        if (this.searchGoodsModel.isFinish) {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            mSmartRefreshLayout.setNoMoreData(false);
            mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
        }

        if (searchGoodsModel.products.size() > 0) {

            // mSeekGoodsAll is the view shown in place of the grid when there are no products; it
            // is hidden while products exist.
            mSeekGoodsAll.setVisibility(View.GONE);
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            // A new adapter wraps the model's products list on each non-empty response.
            SeekGoodsRecyclerAdapter seekGoodsRecyclerAdapter = new SeekGoodsRecyclerAdapter(getActivity(), searchGoodsModel.products);
            // Goods are laid out in a grid of two columns, set up with its spacing on the first
            // response only; the adapter is swapped in, so the grid keeps its place.
            if (mSeekGoodsRecycler.getLayoutManager() == null) {
                mSeekGoodsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                mSeekGoodsRecycler.addItemDecoration(new RecyclerViewItemDecoration(StaggeredGridLayoutManager.VERTICAL));
            }
            mSeekGoodsRecycler.swapAdapter(seekGoodsRecyclerAdapter, false);
        } else {
            mSeekGoodsAll.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised with no check of isFinish, so a pull past the end still asks for the next page;
        // after page 4, the next call requests page 5.
        pageNum++;
        searchGoodsModel.searchGoods(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        searchGoodsModel.searchGoods(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onFragmentEnd in onPause under the same path.
        LeancloudUtil.onFragmentStart("/seekdetail");
        // Subscribed only while resumed, so a new search word is applied only to a visible page;
        // the check prevents a double registration.
        if(!EventBus.getDefault().isregister(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/seekdetail");
        if(EventBus.getDefault().isregister(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object o){
        // Each delivered event is cast to Message, and any what value other than 10084 is ignored.
        Message message= (Message) o;
        // 10084: a new search word is carried in message.obj
        if(message.what==10084){
            pageNum=1;
            searchGoodsModel.searchGoods(this,(message.obj).toString(), pageNum, pageCount);
        }

    }



}
