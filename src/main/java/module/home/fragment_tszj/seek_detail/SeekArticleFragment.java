/*
 * Shows article results for a search word in a pull-to-refresh list, paging through
 * SearchArticleModel. The first page is requested when the view is created. A pull resets to page
 * 1, a load moves one page on, and a new word arriving by EventBus restarts at page 1. Every
 * request calls back OnHttpResponse, which reads the model's isFinish flag and mArticle list to
 * set the footer and either rebuild the list or show the no-data view. A result returned from
 * another activity patches the praise data of the matching article in place.
 */
package module.home.fragment_tszj.seek_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.SearchArticleAdapter;
import module.home.inter_tszj.OnItemListner;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model_tszj.SearchArticleModel;
import brarilia.protocol_tszj.INTEREST_ARTICLE;

/**
 * 搜索资讯页面
 */
public class SeekArticleFragment extends Fragment implements HttpApiResponse, OnRefreshListener, OnLoadMoreListener, OnItemListner {


    private RecyclerView mSeekArticleRecycler;
    private SearchArticleModel mSearchArticleModel;
    private SearchArticleAdapter seekArticleRecyclerAdapter;
    private LinearLayout mNoData;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Page to request next, counted from 1; refresh and a new search word reset it to 1, and each
     * accepted load-more raises it by one.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every request, so with pageNum 3 the request asks for the third page of
     * 10 articles.
     */
    private int pageCount = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_seek_article_fragment, container, false);
        // Views are found before the first request so that OnHttpResponse, the request's callback,
        // has the refresh layout and no-data view to work on.
        initView(view);
        initData();
        return view;
    }

    private void initData() {

        mSearchArticleModel = new SearchArticleModel(getContext());
        // Needs the fragment attached to its activity, since the search word is read from the
        // activity intent's "search_word" extra.
        mSearchArticleModel.searchArticle(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    private void initView(View view) {
        mSeekArticleRecycler = (RecyclerView) view.findViewById(R.id.seek_article_recycler);
        swipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_seek_article);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadMoreListener(this);
        mNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {

        // Both indicators are stopped because the callback does not say whether a refresh or a
        // load-more started the request.
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();

        // When the model reports the last page, the footer switches to no-more-data and stays
        // under the content. Otherwise the flag is cleared, so a refresh after reaching the end
        // lets loading resume.
        if (this.mSearchArticleModel.isFinish) {
            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
            swipeRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            swipeRefreshLayout.setNoMoreData(false);
            swipeRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
        }

        if (mSearchArticleModel.mArticle.size() > 0) {

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // A new adapter is built over the model's current list on every non-empty response, so
            // the list shows exactly what the model holds after the call. The layout manager is set
            // once and the adapter swapped in, so the list keeps its place when a page is added.
            seekArticleRecyclerAdapter = new SearchArticleAdapter(getActivity(), mSearchArticleModel.mArticle);
            seekArticleRecyclerAdapter.setOnItemListner(this);
            if (mSeekArticleRecycler.getLayoutManager() == null) {
                mSeekArticleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            mSeekArticleRecycler.swapAdapter(seekArticleRecyclerAdapter, false);

        } else {
            // With no articles the whole refresh layout is hidden, not just the list, and the
            // no-data view takes its place.
            swipeRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        pageNum = 1;
        mSearchArticleModel.searchArticle(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // Loading more is refused once the model reports the last page, so pageNum is not raised
        // past it; after page 3 ends the list, another pull leaves pageNum at 3 and sends no
        // request.
        if (mSearchArticleModel.isFinish) {
            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
            swipeRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {

            pageNum++;
            mSearchArticleModel.searchArticle(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The returned bundle carries the updated article under "article".
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            INTEREST_ARTICLE article = (INTEREST_ARTICLE) bundle.getSerializable("article");
            // Only the first article with the same id is updated: praise_count is copied over and
            // praised_4_me is stored as is_praised. The whole list is then redrawn through the
            // current adapter.
            for (int i = 0; i < mSearchArticleModel.mArticle.size(); i++) {
                if (mSearchArticleModel.mArticle.get(i).id == article.id) {
                    mSearchArticleModel.mArticle.get(i).praise_count = article.praise_count;
                    mSearchArticleModel.mArticle.get(i).is_praised = article.praised_4_me;
                    break;
                }
            }

            seekArticleRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onFragmentEnd in onPause under the same path.
        LeancloudUtil.onFragmentStart("/seekdetail");
        // Registration lasts only while the fragment is resumed, so new-word messages reach it
        // only while it is visible; the check keeps it from registering twice.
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
        // Every event delivered here is cast to Message, and messages with any other what value
        // are ignored.
        Message message= (Message) o;
        // 10084: a new search word is carried in message.obj
        if(message.what==10084){
            pageNum=1;
            mSearchArticleModel.searchArticle(this,(message.obj).toString(), pageNum, pageCount);
        }

    }
}
