/*
 * Shows a paged list of articles in a pull-to-refresh layout: the first page is requested when the
 * view is created, refresh goes back to page 1, and load-more asks for the next page. Each list
 * response closes both loading indicators, sets the footer's no-more-data state, and binds the
 * model's article list to one adapter, which is created once. Tapping an item opens the detail
 * screen for a result; the article that comes back has its follow state copied to every listed
 * article by the same designer.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import appcore.utility.UserAppConst;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.KidsHomeDetailActivity;
import module.home.adapter_tszj.AttentionAdapter;
import module.home.adapter_tszj.KidsHomeRecyclerAdapter;
import module.home.view_tszj.FullyLinearLayoutManager;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model_tszj.ChildrenHomeHomePageModel;
import brarilia.protocol_tszj.ChildrenHomeHomePageApi;
import brarilia.protocol_tszj.DESIGN_ARTICLE_DETIAL;

import uikit.component.MyProgressDialog;

/**
 * Acts as the callback for HTTP responses, refresh and load-more gestures, and the adapter's item
 * jumps.
 */
public class KidsHomeFragment extends Fragment implements HttpApiResponse, AttentionAdapter.OnsuccessRefresh, OnRefreshListener, OnLoadMoreListener, AttentionAdapter.JumpDetail {
    private View mView;
    private boolean mHasBack = true;
    private RecyclerView mKidsHomeRecycler;
    public void hasBack(boolean b){mHasBack=b;}
    public MyProgressDialog mProDialog;
    private SmartRefreshLayout mKidsHomeRefresh;
    private ChildrenHomeHomePageModel mChildrenHomeHomePageModel;
    /**
     * PageNum starts at 1, and each request asks for PageCount (10) items.
     */
    private int PageNum = 1,PageCount = 10;
    private KidsHomeRecyclerAdapter mKidsHomeRecyclerAdapter;
    private SharedPreferences mShared;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_kids_home, null);
        mView.setOnClickListener(null);
        mProDialog = new MyProgressDialog(getActivity());
        mShared=getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mKidsHomeRecycler = (RecyclerView) mView.findViewById(R.id.kids_home_recycler);
        mKidsHomeRefresh = (SmartRefreshLayout) mView.findViewById(R.id.srl_kids_home_list);
        mKidsHomeRefresh.setOnRefreshListener(this);
        mKidsHomeRefresh.setOnLoadMoreListener(this);
        // Nested scrolling is off and FullyLinearLayoutManager is used because the list sits
        // inside the refresh layout's scrolling.
        mKidsHomeRecycler.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mKidsHomeRecycler.setLayoutManager(fullyLinearLayoutManager);
        mChildrenHomeHomePageModel = new ChildrenHomeHomePageModel(getActivity());
        mChildrenHomeHomePageModel.getHomePageList(this,PageNum,PageCount);
        return mView;
    }
    public void onResume() {
        super.onResume();
        LeancloudUtil.onFragmentStart("/kidshome");
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/kidshome");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    public void onEvent(Object event) {
        Message msg = (Message) event;
        switch (msg.what) {
            case 10014:
                break;
        }
    }
    @Override
    public void OnHttpResponse(HttpApi api) {
        // Both indicators are closed on every response, whichever gesture started the request.
        mKidsHomeRefresh.finishLoadMore();
        mKidsHomeRefresh.finishRefresh();
        if (api.getClass() == ChildrenHomeHomePageApi.class) {
            // When the model reports isFinish, the footer shows no more data; otherwise
            // setNoMoreData(false) re-enables loading after a refresh that follows the end of the
            // list.
            if (mChildrenHomeHomePageModel.isFinish) {
                mKidsHomeRefresh.setEnableFooterFollowWhenLoadFinished(true);
                mKidsHomeRefresh.finishLoadMoreWithNoMoreData();
            } else {
                mKidsHomeRefresh.setNoMoreData(false);
                mKidsHomeRefresh.setEnableFooterFollowWhenLoadFinished(false);
            }
            // The adapter is created on the first response only; later responses pass the model's
            // current list and redraw it.
            if (mKidsHomeRecyclerAdapter == null) {
                mKidsHomeRecyclerAdapter = new KidsHomeRecyclerAdapter(getActivity(), mChildrenHomeHomePageModel.articles, mProDialog);
                mKidsHomeRecyclerAdapter.setOnSuccessRefresh(this);
                mKidsHomeRecyclerAdapter.setJumpDetail(this);
                mKidsHomeRecycler.setAdapter(mKidsHomeRecyclerAdapter);
            } else {
                mKidsHomeRecyclerAdapter.setDESIGN_articles(mChildrenHomeHomePageModel.articles);
                mKidsHomeRecyclerAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1, no matter how many pages have been loaded.
        PageNum=1;
        mChildrenHomeHomePageModel.getHomePageList(this,PageNum,PageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The counter moves before the request, so from page 1 the next call asks for page 2 with
        // 10 items.
        PageNum++;
        mChildrenHomeHomePageModel.getHomePageList(this,PageNum,PageCount);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled; the request code is not checked.
        if(resultCode== Activity.RESULT_OK) {
            if (data != null) {
                Bundle b = data.getBundleExtra("bundle");
                DESIGN_ARTICLE_DETIAL article = (DESIGN_ARTICLE_DETIAL) b.getSerializable("article");
                // The detail screen may close before its article has loaded
                if (article != null) {
                    // Copy the follow state to every article by the same designer
                    for (int i=0;i<mChildrenHomeHomePageModel.articles.size();i++){
                        if(mChildrenHomeHomePageModel.articles.get(i).article_id==article.article_id){
                            mChildrenHomeHomePageModel.articles.get(i).interest=article.interest;
                            for (int j=0;j<mChildrenHomeHomePageModel.articles.size();j++){
                                if(mChildrenHomeHomePageModel.articles.get(j).design_id==article.design_id){
                                    mChildrenHomeHomePageModel.articles.get(j).interest=article.interest;
                                }
                            }
                            break;
                        }
                    }
                }
                // Redraws the whole list even when no article came back.
                mKidsHomeRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onJump(int article_id) {
        Intent intent = new Intent(getContext(), KidsHomeDetailActivity.class);
        intent.putExtra("article_id",article_id);
        // Opens the detail for a result with request code 10086; the detail's exit() supplies the
        // data read in onActivityResult.
        startActivityForResult(intent,10086);
    }
}
