/*
 * Shows a recommendation screen with a horizontal strip of topics above a vertical list of
 * articles, each filled page by page from its own model. onCreateView resets paging and sends the
 * first request for both lists. Every reply comes back to OnHttpResponse, which tells the two
 * apart by the concrete API class. On the first reply it builds that list's adapter; on later
 * replies it points the existing adapter at the model's current list and redraws. Pull-to-refresh
 * and load-more page the articles through pageNum, while scrolling the topic strip to its end
 * pages topics through topPageNum. An opened article is started for a result, and the praise state
 * it returns is copied back into the matching article.
 */
package module.home.fragment_tszj.recommend;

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
import android.widget.LinearLayout;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.ImgDetailActivity;
import module.home.activity_tszj.TopicDetailActivity;
import module.home.adapter_tszj.AllItemRecyclerAdapter;
import module.home.adapter_tszj.AllTopRecyclerAdapter;
import module.home.adapter_tszj.AttentionAdapter;
import module.home.inter_tszj.OnItemListner;
import module.home.view.BackgroundLinearLayout;
import module.home.view_tszj.FullyLinearLayoutManager;

import brarilia.model_tszj.RecommendAllArticlesModel;
import brarilia.model_tszj.RecommendAllTopicsModel;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.RecommendAllArticlesApi;
import brarilia.protocol_tszj.RecommendAllTopicsApi;

/**
 * The fragment is its own network callback, adapter refresh callback and refresh-layout listener,
 * so requests from both models all report back to OnHttpResponse.
 */
public class AllFragment extends Fragment implements HttpApiResponse, AttentionAdapter.OnsuccessRefresh, OnLoadMoreListener, OnRefreshListener {

    RecyclerView mAllTopRecycler;


    RecyclerView mAllItemRecycler;
    private View mInflate;
    private RecommendAllArticlesModel mRecommendAllArticlesModel;

    private AllItemRecyclerAdapter mAllItemRecyclerAdapter;
    private BackgroundLinearLayout mNoNetwork;
    private SmartRefreshLayout mAllSmartFresh;
    /**
     * pageNum is the article page last requested, starting at 1; pageCount is the page size sent
     * with both the article and the topic requests.
     */
    private int pageNum = 1;
    private int pageCount = 10;
    private LinearLayout mAllDateLinear;

    private RecommendAllTopicsModel mRecommendAllTopicsModel;

    private AllTopRecyclerAdapter mAllTopRecyclerAdapter;
    /**
     * Pages the topic strip on its own, so paging topics never moves the article page and vice
     * versa.
     */
    private int topPageNum = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.layout_all_fragment, container, false);
        mAllTopRecycler = (RecyclerView) mInflate.findViewById(R.id.all_top_recycler);

        mAllItemRecycler = (RecyclerView) mInflate.findViewById(R.id.all_item_recycler);
        mNoNetwork = (BackgroundLinearLayout) mInflate.findViewById(R.id.no_network);
        mAllSmartFresh = (SmartRefreshLayout) mInflate.findViewById(R.id.all_smart_fresh);
        mAllDateLinear = (LinearLayout) mInflate.findViewById(R.id.all_date_linear);
        mAllSmartFresh.setOnLoadMoreListener(this);
        mAllSmartFresh.setOnRefreshListener(this);
        mAllSmartFresh.setOnLoadMoreListener(this);
        mAllSmartFresh.setOnRefreshListener(this);
        mAllItemRecycler.setAdapter(null);
        mAllTopRecycler.setAdapter(null);
        // A new view starts over from the first pages, and its lists get new adapters.
        mAllItemRecyclerAdapter = null;
        mAllTopRecyclerAdapter = null;
        pageNum = topPageNum = 1;


        // Models are made fresh for each new view, with the activity as context; OnHttpResponse
        // relies on the views looked up above being set before these requests reply.
        mRecommendAllArticlesModel = new RecommendAllArticlesModel(getActivity());
        mRecommendAllTopicsModel = new RecommendAllTopicsModel(getActivity());
        mNoNetwork.setVisibility(View.GONE);
        mRecommendAllArticlesModel.recommendAllArticles(this, pageNum, pageCount);
        mRecommendAllTopicsModel.recommendAllTopics(this, topPageNum, pageCount);


        // Pages the topic strip sideways: when scrolling comes to rest with the last item visible,
        // the next topic page is requested. With 10 topics (positions 0 to 9), resting with
        // position 9 visible asks for topPageNum 2; coming to rest at the end again asks for 3.
        // The cast relies on the FullyLinearLayoutManager that OnHttpResponse installs on the
        // strip.
        mAllTopRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                FullyLinearLayoutManager manager = (FullyLinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见view的位置
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    //获取totalItemCount
                    int totalItemCount = manager.getItemCount();
                    //判断是否滚动到最后一项
                    if (lastVisibleItemPosition == (totalItemCount - 1)) {
                        topPageNum++;
                        mRecommendAllTopicsModel.recommendAllTopics(AllFragment.this, topPageNum, pageCount);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示向下滑动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滑动
                    isSlidingToLast = false;
                }
            }
        });

        return mInflate;
    }


    /**
     * Both indicators are finished on every reply, whichever API answered, so a refresh spinner
     * also stops when the topics reply lands first.
     */
    @Override
    public void OnHttpResponse(HttpApi api) {
        mAllSmartFresh.finishRefresh();
        mAllSmartFresh.finishLoadMore();
        // Compares exact classes, so only these two API types are handled and any other reply is
        // ignored after the indicators stop.
        if (api.getClass() == RecommendAllArticlesApi.class) {
            // The first article reply sets up the vertical list, registers this fragment for the
            // adapter's onSuccess callback and opens the detail screen on item click.
            if (mAllItemRecyclerAdapter == null) {
                mAllItemRecyclerAdapter = new AllItemRecyclerAdapter(getActivity(), mRecommendAllArticlesModel.articles);
                mAllItemRecyclerAdapter.setOnSuccessRefresh(this);
                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mAllItemRecycler.setLayoutManager(linearLayoutManager);
                mAllItemRecycler.setAdapter(mAllItemRecyclerAdapter);
                mAllItemRecyclerAdapter.setOnItemListner(new OnItemListner() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getActivity(), ImgDetailActivity.class);
                        intent.putExtra("id", mRecommendAllArticlesModel.articles.get(position).id);
                        // onActivityResult does not check this request code; any RESULT_OK
                        // carrying data is read as an article result.
                        startActivityForResult(intent, 10086);
                    }
                });
            } else {
                // Later replies hand the adapter whatever list the model now holds and redraw the
                // whole list.
                mAllItemRecyclerAdapter.articles = mRecommendAllArticlesModel.articles;
                mAllItemRecyclerAdapter.notifyDataSetChanged();
            }



            // When the model reports the end, the footer shows the no-more-data state and follows
            // the content. Otherwise that state is cleared, so a refresh after reaching the end
            // makes load-more work again.
            if (mRecommendAllArticlesModel.isFinish) {
                mAllSmartFresh.setEnableFooterFollowWhenLoadFinished(true);
                mAllSmartFresh.finishLoadMoreWithNoMoreData();
            } else {
                mAllSmartFresh.setNoMoreData(false);
                mAllSmartFresh.setEnableFooterFollowWhenLoadFinished(false);
            }
        }else   if (api.getClass() == RecommendAllTopicsApi.class) {
                if (mAllTopRecyclerAdapter == null) {
                    mAllTopRecyclerAdapter = new AllTopRecyclerAdapter(getActivity(),mRecommendAllTopicsModel.mTOPIC_infos);
                    FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mAllTopRecycler.setLayoutManager(linearLayoutManager);
                    mAllTopRecycler.setAdapter(mAllTopRecyclerAdapter);

                    mAllTopRecyclerAdapter.setOnItemListner(new OnItemListner() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent=new Intent(getActivity(),TopicDetailActivity.class);
                            // Reads the id from the adapter's list, which after any update is the
                            // model's list, so positions match what is on screen.
                            intent.putExtra("topic_id",mAllTopRecyclerAdapter.TOPIC_infos.get(position).id);
                            startActivity(intent);
                        }
                    });
                } else {
                    mAllTopRecyclerAdapter.TOPIC_infos = mRecommendAllTopicsModel.mTOPIC_infos;
                    mAllTopRecyclerAdapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public void onSuccess() {
        // Adapter callback. Reloads page 1 with 10 items directly.
        pageNum = 1;
        // Setting pageNum back to 1 keeps the next load-more asking for page 2.
        mRecommendAllArticlesModel.recommendAllArticles(this, 1, 10);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Increments before sending, so after the first page the first load-more asks for page 2.
        pageNum++;
        mRecommendAllArticlesModel.recommendAllArticles(this, pageNum, pageCount);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        mRecommendAllArticlesModel.recommendAllArticles(this, pageNum, pageCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Expects a Bundle under "bundle" holding a serializable "article". The loop
                // matches by id, copies praise_count, and copies praised_4_me into is_praised. It
                // stops at the first match, and the whole list is redrawn even if no id matched.
                Bundle resultBundle = data.getBundleExtra("bundle");
                INTEREST_ARTICLE article = (INTEREST_ARTICLE) resultBundle.getSerializable("article");
                for (int i = 0; i < mRecommendAllArticlesModel.articles.size(); i++) {
                    if (mRecommendAllArticlesModel.articles.get(i).id == article.id) {
                        mRecommendAllArticlesModel.articles.get(i).praise_count =article.praise_count;
                        mRecommendAllArticlesModel.articles.get(i).is_praised = article.praised_4_me;
                        break;
                    }
                }
                mAllItemRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }
}
