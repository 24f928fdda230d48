/*
 * Lists topics in a vertical list that loads page by page, with pull-to-refresh and load-more.
 * onCreateView asks the model for page 1, and each reply arrives in OnHttpResponse. It stops both
 * indicators, sets the footer from the model's isFinish flag, then creates the adapter or gives
 * the existing one the model's current list. Refresh resets pageNum to 1; load-more increments it
 * before asking.
 */
package module.home.fragment_tszj.recommend;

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

import module.home.adapter_tszj.TopicRecyclerAdapter;

import brarilia.model_tszj.RecommendTopicListModel;
import brarilia.protocol_tszj.RecommendTopicListApi;

public class TopicFragment extends Fragment implements HttpApiResponse, OnRefreshListener ,OnLoadMoreListener{

    private View mView;

    /**
     * The model holds the topic list the adapter shows; after each reply the adapter is pointed at
     * its topics field.
     */
    public RecommendTopicListModel mRecommendTopicListModel;
    private TopicRecyclerAdapter mTopicRecyclerAdapter;

    private RecyclerView mTopic_recycler;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * pageNum is the page last requested; pageCount is the page size sent with every request.
     */
    private int pageNum=1;
    private int pageCount=10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_topic_fragment, container, false);
        mTopic_recycler = (RecyclerView) mView.findViewById(R.id.topic_recycler);
        smartRefreshLayout= (SmartRefreshLayout) mView.findViewById(R.id.srl_topic);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        mRecommendTopicListModel = new RecommendTopicListModel(getActivity());
        mRecommendTopicListModel.getTopics(this, pageNum, pageCount);

        return mView;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        if (api.getClass()== RecommendTopicListApi.class){
            // Reaching the end shows no-more-data in a footer that follows the content. Otherwise
            // the flag is reset, so load-more works again after a refresh.
            if (mRecommendTopicListModel.isFinish){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            }else{
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            if (mTopicRecyclerAdapter==null){
                // The layout manager is installed only with the first adapter, so the list has
                // none until the first topic reply arrives.
                mTopic_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                mTopicRecyclerAdapter=new TopicRecyclerAdapter(getActivity(),mRecommendTopicListModel.topics);
                mTopic_recycler.setAdapter(mTopicRecyclerAdapter);
            } else {
                mTopicRecyclerAdapter.mTOPIC_infos=mRecommendTopicListModel.topics;
                mTopicRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum=1;
        mRecommendTopicListModel.getTopics(this, pageNum,pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before requesting, so after the first page the next load-more asks for page
        // 2.
        pageNum++;
        mRecommendTopicListModel.getTopics(this, pageNum,pageCount);
    }

}
