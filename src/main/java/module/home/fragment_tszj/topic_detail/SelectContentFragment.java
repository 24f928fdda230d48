/*
 * Shows a topic's featured articles in a pull-to-refresh, load-more RecyclerView, five per page,
 * for the topic id taken from the host activity's intent. onCreateView wires the views and makes
 * this fragment the refresh and load-more listener. onResume then starts a fresh model and asks
 * for page 1. Every network reply comes back through OnHttpResponse, which stops both refresh
 * indicators and then either builds the adapter on the model's article list or points the existing
 * adapter at the current list. onLoadMore and onRefresh move pageNum, and onActivityResult copies
 * the updated counters of one article back into the list.
 */
package module.home.fragment_tszj.topic_detail;

import android.app.Activity;
import android.content.Intent;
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

import brarilia.model_tszj.RecommendTopicArticlesChoicenessModel;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.RecommendTopicArticlesChoicenessApi;

/**
 * 描述：精选内容fragment
 */

public class SelectContentFragment extends Fragment implements HttpApiResponse,SelectContentRecyclerAdapter.OnsuccessRefresh,OnLoadMoreListener,OnRefreshListener {
    private View mView;
    private RecyclerView mSelectContentRecycler;
    //文章列表的model
    private RecommendTopicArticlesChoicenessModel mRecommendTopicArticlesChoicenessModel;
    //adapter
    private SelectContentRecyclerAdapter mSelectContentRecyclerAdapter;
    /**
     * Refresh container that reports pulls and load-more gestures to this fragment; its indicators
     * are stopped on every reply.
     */
    private SmartRefreshLayout smartRefreshLayout;
    //当前请求的页数
    private int pageNum = 1;
    //每页请求数据数目
    private int pageCount = 5;
    //话题id
    private int topic_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.select_content_fragment, container, false);
        // Read here, before any request is sent, because every page request in onResume and the
        // listeners carries it; a missing extra gives 0.
        topic_id = getActivity().getIntent().getIntExtra("topic_id", 0);
        mSelectContentRecycler = (RecyclerView) mView.findViewById(R.id.select_content_recycler);
        smartRefreshLayout = (SmartRefreshLayout)mView.findViewById(R.id.srl_content);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        // Only the layout manager is set at this point; the adapter is attached later, when the
        // first reply arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSelectContentRecycler.setLayoutManager(linearLayoutManager);
        return mView;
    }

    /**
     * Runs on every resume. The model is rebuilt, and the adapter is dropped so that the next
     * response creates and attaches a new one. pageNum is reset, so the fresh model starts again
     * from page 1 and the next load-more asks for page 2.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNum = 1;
        //得到精选内容的model
        mRecommendTopicArticlesChoicenessModel = new RecommendTopicArticlesChoicenessModel(getActivity());
        //请求文章列表资料
        mRecommendTopicArticlesChoicenessModel
                .getArticles(this, pageNum, pageCount, topic_id);
        mSelectContentRecyclerAdapter = null;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Both indicators are stopped before the type check, so whichever gesture started the
        // request, its spinner ends even if the reply belongs to another API type.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        // This is an exact class match, so a subclass of the API class would not update the list.
        if (api.getClass() == RecommendTopicArticlesChoicenessApi.class) {
            if (mSelectContentRecyclerAdapter == null) {
                mSelectContentRecyclerAdapter = new SelectContentRecyclerAdapter(getActivity(), mRecommendTopicArticlesChoicenessModel.articles);
                mSelectContentRecyclerAdapter.setOnSuccessRefresh(this);
                // RecyclerView only lets stable ids change while the adapter has no observers, so
                // this call must stay ahead of setAdapter.
                mSelectContentRecyclerAdapter.setHasStableIds(true);
                mSelectContentRecycler.setAdapter(mSelectContentRecyclerAdapter);
            } else {
                // The adapter's list reference is replaced, not merged, because onResume and
                // onSuccess create a new model whose articles list is a different object from the
                // one the adapter holds.
                mSelectContentRecyclerAdapter.mINTEREST_articles = mRecommendTopicArticlesChoicenessModel.articles;
                mSelectContentRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This is the adapter's callback. It reloads page 1 into a fresh model.
     */
    @Override
    public void onSuccess() {
        pageNum = 1;
        mRecommendTopicArticlesChoicenessModel = new RecommendTopicArticlesChoicenessModel(getActivity());
        //请求第一页的文章列表资料
        mRecommendTopicArticlesChoicenessModel
                .getArticles(this, 1, pageCount, topic_id);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum is advanced before the request is sent, so it names the last page asked for,
        // whether or not that page arrives.
        pageNum = pageNum + 1;
        //请求下一页的文章列表资料
        mRecommendTopicArticlesChoicenessModel
                .getArticles(this, pageNum, pageCount, topic_id);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Unlike onSuccess, this keeps the existing model, so only the page number is reset.
        pageNum = 1;
        //重新请求第一页的文章列表资料
        mRecommendTopicArticlesChoicenessModel
                .getArticles(this, pageNum, pageCount, topic_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any reply with RESULT_OK that carries an intent is
        // applied.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The detail screen is expected to return the article in a "bundle" extra, under the key
        // "article".
        Bundle bundle = data.getBundleExtra("bundle");
        INTEREST_ARTICLE article = (INTEREST_ARTICLE) bundle
                .getSerializable("article");
        // The search matches by id and updates the first match in place, then stops, so a later
        // duplicate id keeps its old counts.
        for (int i = 0; i < mRecommendTopicArticlesChoicenessModel.articles
                .size(); i++) {
            if (mRecommendTopicArticlesChoicenessModel.articles.get(i).id == article.id) {
                mRecommendTopicArticlesChoicenessModel.articles.get(i).praise_count = article.praise_count;
                mRecommendTopicArticlesChoicenessModel.articles.get(i).favorite_count = article.favorite_count;
                mRecommendTopicArticlesChoicenessModel.articles.get(i).favorite_4_me = article.favorite_4_me;
                mRecommendTopicArticlesChoicenessModel.articles.get(i).praised_4_me = article.praised_4_me;
                mRecommendTopicArticlesChoicenessModel.articles.get(i).discuss_count = article.discuss_count;
                mRecommendTopicArticlesChoicenessModel.articles.get(i).interest_4_me = article.interest_4_me;
                break;
            }
        }
        // The whole list is redrawn, even when no article matched.
        mSelectContentRecyclerAdapter.notifyDataSetChanged();
    }
}
