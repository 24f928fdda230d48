/*
 * Shows a topic's newest articles in a pull-to-refresh, load-more list, five per page, for the
 * topic id taken from the host activity's intent. Unlike the featured list, the first page is
 * requested once in onCreateView, not on every resume. Each reply reaches OnHttpResponse, which
 * stops the refresh indicators and then either builds the adapter on the model's list or hands the
 * adapter the current list. onRefresh, onLoadMore and the adapter's onSuccess callback decide
 * which page the model asks for next.
 */
package module.home.fragment_tszj.topic_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.SelectContentRecyclerAdapter;

import brarilia.model_tszj.RecommendTopicArticlesNewModel;
import brarilia.protocol_tszj.RecommendTopicArticlesNewApi;

/**
 * 描述：最新的fragment
 */

public class UpToDateFragment extends Fragment implements HttpApiResponse,SelectContentRecyclerAdapter.OnsuccessRefresh,OnLoadMoreListener,OnRefreshListener {
    private View mView;
    private RecyclerView mSelectContentRecycler;
    //文章列表的model
    private RecommendTopicArticlesNewModel mRecommendTopicArticlesNewModel;
    //adapter
    private SelectContentRecyclerAdapter mSelectContentRecyclerAdapter;
    //当前请求的页数
    private int pageNum = 1;
    //每页请求数据数目
    private int pageCount = 5;
    //话题id
    private int topic_id;

    /**
     * Refresh container; this fragment listens to it for both refresh and load-more gestures.
     */
    private SmartRefreshLayout smartRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.select_content_fragment, container, false);
        smartRefreshLayout = (SmartRefreshLayout)mView.findViewById(R.id.srl_content);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        mSelectContentRecycler = (RecyclerView) mView.findViewById(R.id.select_content_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSelectContentRecycler.setLayoutManager(linearLayoutManager);
        // Read before the first request below, which sends it; a missing extra gives 0.
        topic_id = getActivity().getIntent().getIntExtra("topic_id", 0);
        //得到最新内容的model
        mRecommendTopicArticlesNewModel = new RecommendTopicArticlesNewModel(getActivity());
        //请求第一页的文章列表资料
        mRecommendTopicArticlesNewModel
                .getArticles(this, pageNum, pageCount, topic_id);
        // With the adapter cleared, the next reply builds and attaches a new adapter for this
        // freshly inflated RecyclerView, instead of updating one tied to an earlier view.
        mSelectContentRecyclerAdapter = null;
        return mView;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // The indicators stop before the type check, so a pull or load-more gesture always ends
        // when a reply arrives.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (api.getClass() == RecommendTopicArticlesNewApi.class) {
            if (mSelectContentRecyclerAdapter == null) {
                mSelectContentRecyclerAdapter = new SelectContentRecyclerAdapter(getActivity(), mRecommendTopicArticlesNewModel.articles);
                // Stable ids may only be set while the adapter has no observers, so this call
                // comes before setAdapter.
                mSelectContentRecyclerAdapter.setHasStableIds(true);
                mSelectContentRecyclerAdapter.setOnSuccessRefresh(this);
                mSelectContentRecycler.setAdapter(mSelectContentRecyclerAdapter);
            } else {
                // This swap is needed because onSuccess replaces the model, so its list is a new
                // object that the adapter does not yet hold.
                mSelectContentRecyclerAdapter.mINTEREST_articles = mRecommendTopicArticlesNewModel.articles;
                mSelectContentRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess() {
        // Page 1 is reloaded into a new model, but the adapter is kept, so the reply goes through
        // the update branch of OnHttpResponse.
        pageNum = 1;
        //得到最新内容的model
        mRecommendTopicArticlesNewModel = new RecommendTopicArticlesNewModel(getActivity());
        //请求第一页的文章列表资料
        mRecommendTopicArticlesNewModel
                .getArticles(this, pageNum, pageCount, topic_id);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum is advanced before the request, so it always names the last page asked for.
        pageNum = pageNum + 1;
        //请求下一页的文章列表资料
        mRecommendTopicArticlesNewModel
                .getArticles(this, pageNum, pageCount, topic_id);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The current model is kept and only the page is reset.
        pageNum = 1;
        //重新请求第一页的文章列表资料
        mRecommendTopicArticlesNewModel
                .getArticles(this, pageNum, pageCount, topic_id);
    }
}
