/*
 * Lists one user's articles in a pull-to-refresh, load-more RecyclerView, ten per page, and opens
 * an article's detail screen when an item is tapped. onCreateView registers the fragment on the
 * event bus and reads the user id and flag from the host activity's intent. initView then wires
 * the refresh layout, and initData settles the user id and requests page 1. Every reply goes to
 * OnHttpResponse, which sets the load-more footer, toggles the no-data view, and builds or
 * refreshes the adapter. A 10082 message re-requests the current page, onActivityResult copies
 * praise fields back from the detail screen, and onDestroyView undoes the bus registration.
 */
package module.home.fragment_tszj.user_pager;

import android.annotation.SuppressLint;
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

import module.home.activity_tszj.ImgDetailActivity;
import module.home.adapter_tszj.MineCollectAdapter;
import module.home.inter_tszj.OnItemListner;
import module.home.view_tszj.FullyLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import brarilia.SESSION;
import brarilia.model_tszj.MineArticlesModel;
import brarilia.protocol.USER;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.MineArticlesApi;

/**
 * 用户的文章列表
 */
@SuppressLint("ValidFragment")
public class MineArticleFragment extends Fragment implements
        HttpApiResponse, OnLoadMoreListener,OnRefreshListener{
    private RecyclerView mMineArticleRecycler;
    //文章列表的model
    private MineArticlesModel mMineArticlesModel;
    //adapter
    private MineCollectAdapter mMineCollectAdapter;
    //当前请求的页数
    private int pageNum = 1;
    //每页请求数据数目
    private int pageCount = 10;
    /**
     * Refresh container; it is hidden while the no-data view shows.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * No-data view, shown in place of the refresh layout when the list is empty.
     */
    private LinearLayout mNodata;
    /**
     * The user whose articles are listed; 0 from the intent makes initData fall back to the
     * logged-in user.
     */
    private int userId;
    private boolean isMyself;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration pairs with the unregister call in onDestroyView, so each created view
        // has exactly one.
        EventBus.getDefault().register(this);
        View view = View.inflate(getActivity(),
                R.layout.mine_article_fragment, null);
        // The "uid" extra defaults to 0, which initData treats as "no user given".
        userId = getActivity().getIntent().getIntExtra("uid", 0);
        isMyself = getActivity().getIntent().getBooleanExtra("type", false);
        mNodata = (LinearLayout) view.findViewById(R.id.ll_no_data);
        // initView must run before initData, because replies to the request that initData sends
        // use the refresh layout that initView finds.
        initView(view);
        initData();
        return view;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The id is taken from the stored session user info only when no uid was passed and a
        // session is logged in; otherwise the passed id is used, and it may be 0.
        if (userId == 0 && SESSION.getInstance().getIsLogin()) {
            //根据当前用户已登录，初始化userId
            try {
                JSONObject json = new JSONObject(
                        SESSION.getInstance().getUserInfo());
                USER user = new USER();
                user.fromJson(json);
                userId = Integer.valueOf(user.id);
            } catch (JSONException e) {
                // A parse failure is only logged; userId keeps its earlier value, and the request
                // below still goes out with it.
                e.printStackTrace();
            }
        }
        //初始化“我的-文章”的model
        mMineArticlesModel = new MineArticlesModel(getActivity());
        //请求第一页的“我的-文章”资料
        mMineArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }

    /**
     * 初始化视图
     *
     * @param mview
     */
    private void initView(View mview) {
        mMineArticleRecycler = (RecyclerView) mview.findViewById(R.id.mine_article_recycler);
        mSmartRefreshLayout = (SmartRefreshLayout) mview.findViewById(R.id.srl_mine_article);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void OnHttpResponse(HttpApi api) {
        // The indicators stop before the type check, so any reply ends a running pull or
        // load-more.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        if (api.getClass() == MineArticlesApi.class) {
            // When the model sets isFinish, the footer shows "no more data" and follows the end of
            // the list. Otherwise the no-more-data state is cleared, so load-more works again
            // after a refresh.
            if (mMineArticlesModel.isFinish) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            } else {
                mSmartRefreshLayout.setNoMoreData(false);
                mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            // The empty view follows every response: an empty list hides the refresh layout, so
            // pull-to-refresh cannot be reached while the no-data view shows, and a reload that
            // brings articles shows the list again.
            if (mMineArticlesModel.articles.size() == 0) {
                mNodata.setVisibility(View.VISIBLE);
                mSmartRefreshLayout.setVisibility(View.GONE);
            } else {
                mNodata.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
            }
            // The layout manager, adapter and click listener are set only on the first response.
            // Later responses only swap the list.
            if (mMineCollectAdapter == null) {
                // Short first page: 7 articles against a pageCount of 10 means there is no second
                // page, so load-more is closed at once even though isFinish was not set.
                if (mMineArticlesModel.articles.size() < pageCount) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                mMineCollectAdapter = new MineCollectAdapter(getActivity(), mMineArticlesModel.articles);
                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mMineArticleRecycler.setLayoutManager(linearLayoutManager);
                mMineArticleRecycler.setAdapter(mMineCollectAdapter);
                mMineCollectAdapter.setOnItemListner(new OnItemListner() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getActivity(), ImgDetailActivity.class);
                        // The id is read from the model's list at tap time, so a position maps to
                        // the list as it is now, not as it was when the listener was set.
                        intent.putExtra("id", mMineArticlesModel.articles.get(position).id);
                        // onActivityResult does not check the 10086 request code; any OK result
                        // that carries data is applied.
                        startActivityForResult(intent, 10086);
                    }
                });
            } else {
                // The adapter's list is replaced, not merged, so the adapter shows whatever list
                // the model holds after this reply.
                mMineCollectAdapter.articles = mMineArticlesModel.articles;
                mMineCollectAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum is advanced before the request and names the last page asked for, which is also
        // the page that a 10082 event reloads.
        pageNum = pageNum + 1;
        //请求下一页的“我的-文章”资料
        mMineArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The same model is kept; only the page resets.
        pageNum = 1;
        //重新请求第一页的“我的-文章”资料
        mMineArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 收到10082消息时重新请求当前页的资料
     *
     * @param event
     */
    public void onEvent(Object event) {
        // Every event is cast to Message, so only Message events are expected on this path.
        Message message = (Message) event;
        if (message.what == 10082) {
            // The null check covers an event that arrives before initData has created the model.
            if (mMineArticlesModel != null) {
                mMineArticlesModel.getArticles(this, pageNum, pageCount, userId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries an intent goes on; the request code is not checked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("bundle");
        INTEREST_ARTICLE article = (INTEREST_ARTICLE) bundle
                .getSerializable("article");
        // Only the praise count and this user's praise flag are copied back, and only into the
        // first article whose id matches.
        for (int i = 0; i < mMineArticlesModel.articles.size(); i++) {
            if (mMineArticlesModel.articles.get(i).id == article.id) {
                mMineArticlesModel.articles.get(i).praise_count = article.praise_count;
                mMineArticlesModel.articles.get(i).praised_4_me = article.praised_4_me;
                break;
            }
        }
        // The whole list is redrawn, even when no id matched.
        mMineCollectAdapter.notifyDataSetChanged();
    }
}
