/*
 * Lists the articles a user has collected in a pull-to-refresh, load-more RecyclerView, ten per
 * page, and opens the detail screen when one is tapped. onCreateView registers on the event bus
 * and reads the uid and "type" flag from the host activity's intent. It then finds the views in
 * initView, and initData settles the user id and asks for page 1. Each reply lands in
 * OnHttpResponse, which sets the footer state, switches between the list and the no-data view, and
 * builds or updates the adapter. A 10082 message reloads the current page, onActivityResult copies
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
import brarilia.model_tszj.MineCollectArticlesModel;
import brarilia.protocol.USER;
import brarilia.protocol_tszj.INTEREST_ARTICLE;
import brarilia.protocol_tszj.MineCollectAllArticlesApi;

/**
 * 用户的收藏列表
 */
@SuppressLint("ValidFragment")
public class MineCollectFragment extends Fragment implements
        HttpApiResponse, OnLoadMoreListener, OnRefreshListener {
    private RecyclerView mMineCollectRecycler;
    //文章列表的model
    private MineCollectArticlesModel mMineCollectArticlesModel;
    //adapter
    private MineCollectAdapter mMineCollectAdapter;
    //当前请求的页数
    private int pageNum = 1;
    //每页请求数据数目
    private int pageCount = 10;
    /**
     * Refresh container; it is hidden whenever the list is empty.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The user whose collection is listed; when isMyself is true and a session is logged in, it is
     * replaced by the session user's id.
     */
    private int userId;
    /**
     * Comes from the "type" extra, default false; true selects the logged-in user's own collection
     * in initData.
     */
    private boolean isMyself;
    /**
     * Shown in place of the refresh layout when there are no articles.
     */
    private LinearLayout mNodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration pairs with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        View view = View.inflate(getActivity(),
                R.layout.mine_collect_fragment, null);
        userId = getActivity().getIntent().getIntExtra("uid", 0);
        // Must be read before initData, which uses it to decide whose id to send.
        isMyself = getActivity().getIntent().getBooleanExtra("type", false);
        // initView runs before initData, so the refresh layout and the no-data view exist before
        // any reply is handled.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Unlike the article list, the trigger here is the isMyself flag, not a zero uid. A passed
        // uid is overridden when the flag is set and a session is logged in; without a login, the
        // passed uid is kept, and it may be 0.
        if (isMyself && SESSION.getInstance().getIsLogin()) {
            //根据当前用户已登录，初始化userId
            try {
                JSONObject json = new JSONObject(
                        SESSION.getInstance().getUserInfo());
                USER user = new USER();
                user.fromJson(json);
                userId = Integer.valueOf(user.id);
            } catch (JSONException e) {
                // A parse failure is only logged; userId keeps the value from the intent, and the
                // request still goes out.
                e.printStackTrace();
            }
        }
        //初始化“我的-收藏”的model
        mMineCollectArticlesModel = new MineCollectArticlesModel(getActivity());
        //请求第一页的“我的-收藏”资料
        mMineCollectArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        mMineCollectRecycler = (RecyclerView) view.findViewById(R.id.mine_collect_recycler);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_mine_collect);
        mNodata = (LinearLayout) view.findViewById(R.id.ll_no_data);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // The indicators stop before the type check, so any reply ends a running pull or
        // load-more.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        if (api.getClass() == MineCollectAllArticlesApi.class) {
            // When the model marks the last page, the footer follows the list end and shows "no
            // more data". Otherwise the flag is cleared, so load-more resumes after a refresh.
            if (mMineCollectArticlesModel.isFinish) {
                mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mSmartRefreshLayout.setNoMoreData(false);
                mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            // The empty view follows every response: an empty list hides the refresh layout, so
            // pull-to-refresh cannot be reached while the no-data view shows, and a reload that
            // brings articles shows the list again.
            if (mMineCollectArticlesModel.articles.size() == 0) {
                mNodata.setVisibility(View.VISIBLE);
                mSmartRefreshLayout.setVisibility(View.GONE);
            } else {
                mNodata.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
            }
            // The layout manager, adapter and click listener are set only on the first response.
            // Later responses only swap the list. There is no short-page check here, so load-more
            // stays on unless isFinish is set.
            if (mMineCollectAdapter == null) {
                mMineCollectAdapter = new MineCollectAdapter(getActivity(), mMineCollectArticlesModel.articles);
                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mMineCollectRecycler.setLayoutManager(linearLayoutManager);
                mMineCollectRecycler.setAdapter(mMineCollectAdapter);
                mMineCollectAdapter.setOnItemListner(new OnItemListner() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getActivity(), ImgDetailActivity.class);
                        // The id is looked up in the model's current list when the item is tapped,
                        // not when the listener is created.
                        intent.putExtra("id", mMineCollectArticlesModel.articles.get(position).id);
                        // The 10086 request code is not checked on return; any OK result that
                        // carries data is applied.
                        startActivityForResult(intent, 10086);
                    }
                });
            } else {
                // The adapter's list is replaced with the model's list after each reply, not
                // appended to.
                mMineCollectAdapter.articles = mMineCollectArticlesModel.articles;
                mMineCollectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum is advanced before the request; a 10082 event later reloads this same page.
        pageNum = pageNum + 1;
        //请求下一页的“我的-收藏”资料
        mMineCollectArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The existing model is reused; only the page number goes back to 1.
        pageNum = 1;
        //重新请求第一页的“我的-收藏”资料
        mMineCollectArticlesModel.getArticles(this, pageNum, pageCount, userId);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 收到10082消息时重新请求当前页的资料
     *
     * @param event
     */
    public void onEvent(Object event) {
        // Each event is cast to Message, so only Message events are expected here.
        Message message = (Message) event;
        if (message.what == 10082) {
            // The null check covers an event that arrives before initData has built the model.
            if (mMineCollectArticlesModel != null) {
                mMineCollectArticlesModel.getArticles(this, pageNum, pageCount, userId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries an intent is applied; the request code is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("bundle");
        INTEREST_ARTICLE article = (INTEREST_ARTICLE) bundle
                .getSerializable("article");
        // Only the praise count and this user's praise flag are copied back, and only into the
        // first article with a matching id.
        for (int i = 0; i < mMineCollectArticlesModel.articles.size(); i++) {
            if (mMineCollectArticlesModel.articles.get(i).id == article.id) {
                mMineCollectArticlesModel.articles.get(i).praise_count = article.praise_count;
                mMineCollectArticlesModel.articles.get(i).praised_4_me = article.praised_4_me;
                break;
            }
        }
        // The whole list is redrawn, even when no article matched.
        mMineCollectAdapter.notifyDataSetChanged();
    }

}
