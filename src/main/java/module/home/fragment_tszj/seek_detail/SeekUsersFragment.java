/*
 * Shows user results for a search word in a pull-to-refresh list, paging through SearchUserModel.
 * The first page is fetched when the view is created. A pull resets to page 1, a load asks for the
 * following page, and an EventBus message with a new word restarts at page 1. Every request calls
 * back OnHttpResponse, which sets the footer from the model's isFinish flag and either fills the
 * list from mUsers or shows the no-data view.
 */
package module.home.fragment_tszj.seek_detail;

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

import module.home.adapter_tszj.SeekUsersAdapter;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model_tszj.SearchUserModel;

/**
 * 搜索用户页面
 */
public class SeekUsersFragment extends Fragment implements HttpApiResponse, OnRefreshListener, OnLoadMoreListener {


    private RecyclerView mSeekUsersRecycler;
    private SearchUserModel searchUserModel;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next page to fetch, counted from 1; reset by refresh and by a new word, raised by one on
     * each load-more.
     */
    private int pageNum = 1;
    /**
     * Page size passed with every request, so page 3 asks for the third block of 10 users.
     */
    private int pageCount = 10;
    private LinearLayout mNoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_seek_users_fragment, container, false);

        initView(view);
        // initView runs first so that the response callback finds the refresh layout and no-data
        // view already set.
        initData();
        return view;
    }

    private void initData() {
        searchUserModel = new SearchUserModel(getContext());
        // The search word comes from the hosting activity's "search_word" extra. mUsers holds
        // the user results.
        searchUserModel.getSearchUser(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);

    }

    private void initView(View view) {
        mSeekUsersRecycler = (RecyclerView) view.findViewById(R.id.seek_users_recycler);

        swipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_seek_user);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadMoreListener(this);
        mNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {

        // Both indicators are stopped, because the response does not say which gesture started it.
        swipeRefreshLayout.finishLoadMore();
        swipeRefreshLayout.finishRefresh();

        // The model's isFinish turns the footer into no-more-data. Otherwise the flag is cleared
        // so that later loads can run.
        if (this.searchUserModel.isFinish) {
            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
            swipeRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            swipeRefreshLayout.setNoMoreData(false);
            swipeRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
        }

        // An empty result hides the refresh layout and shows the no-data view. A non-empty one
        // gets a new adapter over the model's list, swapped in so the list keeps its place.
        if (searchUserModel.mUsers.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            SeekUsersAdapter seekUsersAdapter = new SeekUsersAdapter(getActivity(), searchUserModel.mUsers);
            if (mSeekUsersRecycler.getLayoutManager() == null) {
                mSeekUsersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            mSeekUsersRecycler.swapAdapter(seekUsersAdapter, false);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        searchUserModel.getSearchUser(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum rises even when the model has reported the last page, so each further pull
        // requests the next page number.
        pageNum++;
        searchUserModel.getSearchUser(this, getActivity().getIntent().getStringExtra("search_word"), pageNum, pageCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        LeancloudUtil.onFragmentStart("/seekdetail");
        // Subscribed only between onResume and onPause, so only a visible page reacts to a new
        // word; the check avoids registering twice.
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
        // Every event is cast to Message, and only what 10084 starts a new search.
        Message message= (Message) o;
        // 10084: a new search word is carried in message.obj
        if(message.what==10084){
            pageNum=1;
            searchUserModel.getSearchUser(this,(message.obj).toString(), pageNum, pageCount);
        }

    }
}
