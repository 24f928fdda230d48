/*
 * Shows two lists for the user whose id comes from the host activity's intent: a short preview of
 * followed items from MineInterestPageModel, and a paged list of followed users from
 * UserInterestUserListModel. Both models report back through OnHttpResponse, which tells the
 * replies apart by the exact class of the finished api. For each reply it switches the list
 * against its empty view and then creates or refreshes that list's adapter. The user list is
 * loaded in onCreateView and again on pull-to-refresh and load-more. The preview is reloaded on
 * every onResume and whenever the preview adapter calls onSuccess.
 */
package module.home.fragment_tszj;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.activity_tszj.AttentionInterestedActivity;
import module.home.adapter_tszj.AttentionAdapter;
import module.home.adapter_tszj.InterestedAdapter;
import module.home.adapter_tszj.InterestedMeAdapter;
import module.home.view_tszj.FullyLinearLayoutManager;
import module.home.view_tszj.SpaceItemDecoration;

import brarilia.model_tszj.MineInterestPageModel;
import brarilia.model_tszj.UserInterestUserListModel;
import brarilia.protocol_tszj.MineInterestApi;
import brarilia.protocol_tszj.UserInterestUserListApi;

/**
 * 简介：我的关注Fragment
 */
public class MyAttentionFragment extends Fragment implements View.OnClickListener, HttpApiResponse, OnRefreshListener, OnLoadMoreListener, AttentionAdapter.OnsuccessRefresh {

    private ImageView mCommentLeftBack;
    private TextView mCommentTitle;
    private RelativeLayout mAttentionItemInterestedUsersTop;
    private RecyclerView mInterestedRecycler;
    private InterestedMeAdapter mAdapter;
    private InterestedAdapter mInterestedAdapter;
    private LinearLayout mLlNoData;
    private RecyclerView mInterestedMeRecycler;
    private SmartRefreshLayout mInterestedSmartRefreshLayout;
    private UserInterestUserListModel mModel;
    private MineInterestPageModel mMineInterestPageModel;
    /**
     * The user list's page, starting at 1; the preview always asks for the first page.
     */
    private int pageNum = 1;
    /**
     * Number of users asked for on every user-list request, whether first page, refresh or
     * load-more.
     */
    private int pageCount = 10;
    private RelativeLayout noDataView;
    private View mView;
    /**
     * User id read from the intent; it is 0 when the extra is missing, and it goes unchanged to
     * both models.
     */
    private int id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //接受传过来的ID
        id = getActivity().getIntent().getIntExtra("id", 0);
        //申明控件
        mView = View.inflate(getActivity(), R.layout.fragment_my_attention, null);
        // initView must run first, because every line below uses the views it looks up and the
        // listeners it registers.
        initView(mView);
        mCommentTitle.setText(R.string.mine_attention_title);
        // Nested scrolling is switched off for both lists, so neither passes its scrolling on to a
        // nested-scrolling parent.
        mInterestedRecycler.setNestedScrollingEnabled(false);
        mInterestedMeRecycler.setNestedScrollingEnabled(false);

        mInterestedRecycler.setHasFixedSize(true);
        mInterestedMeRecycler.setHasFixedSize(true);
        //创建布局管理器
        FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        FullyLinearLayoutManager manager2 = new FullyLinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        // Each list gets its own manager instance, because one layout manager can be attached to
        // only one RecyclerView.
        mInterestedRecycler.setLayoutManager(manager1);
        mInterestedMeRecycler.setLayoutManager(manager2);
        // The user-list model is created once and reused by onRefresh and onLoadMore;
        // OnHttpResponse reads its me_interest_users and isFinish.
        mModel = new UserInterestUserListModel(getActivity());
        // First page request; its reply reaches OnHttpResponse, which builds the user-list adapter
        // on that first answer.
        mModel.getUserInterestList(this, id, pageNum, pageCount);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the views exist before this request can answer;
        // OnHttpResponse and onSuccess both use whichever model was built last.
        mMineInterestPageModel = new MineInterestPageModel(getActivity());
        // A fresh model is built each time and asked for the first 3 items instead of pageCount.
        mMineInterestPageModel.getInterestHomePage(this, id, 1, 3);
    }

    //验证控件
    private void initView(View mView) {
        mCommentLeftBack = (ImageView) mView.findViewById(R.id.comment_left_back);
        mCommentLeftBack.setOnClickListener(this);
        mCommentTitle = (TextView) mView.findViewById(R.id.comment_title);
        mAttentionItemInterestedUsersTop = (RelativeLayout) mView.findViewById(R.id.attention_item_interested_users_top);
        mAttentionItemInterestedUsersTop.setOnClickListener(this);
        mInterestedRecycler = (RecyclerView) mView.findViewById(R.id.interested_recycler_adapter);
        mLlNoData = (LinearLayout) mView.findViewById(R.id.ll_interested_no_data);

        mInterestedMeRecycler = (RecyclerView) mView.findViewById(R.id.interested_recycler_adapter2);
        // The refresh layout drives only the user list: its refresh and load-more callbacks below
        // never reload the preview.
        mInterestedSmartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.sml_interested);
        noDataView = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        mInterestedSmartRefreshLayout.setOnRefreshListener(this);
        mInterestedSmartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the host activity; the top row opens AttentionInterestedActivity with no
        // extras, so the id is not passed on; any other view does nothing.
        switch (v.getId()) {
            case R.id.comment_left_back:
                getActivity().finish();
                break;
            case R.id.attention_item_interested_users_top:
                Intent intent = new Intent(getActivity(), AttentionInterestedActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Both spinners stop for every reply, including the preview's, before the branch on the
        // api type.
        mInterestedSmartRefreshLayout.finishLoadMore();
        mInterestedSmartRefreshLayout.finishRefresh();
        // The match is on the exact class, so a reply from any other api class runs neither
        // branch.
        if (api.getClass() == UserInterestUserListApi.class){
            // With no users the whole refresh layout is hidden behind noDataView, so there is
            // nothing to pull until a later reply brings users.
            if (mModel.me_interest_users.size() == 0){
                mInterestedSmartRefreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                mInterestedSmartRefreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // When the model is finished the footer shows no more data and follows the last item;
            // otherwise the no-more-data flag is cleared, so a list that was finished and then
            // refreshed can load more again.
            if (mModel.isFinish) {
                mInterestedSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                mInterestedSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            } else {
                mInterestedSmartRefreshLayout.setNoMoreData(false);
                mInterestedSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            // The adapter and its SpaceItemDecoration(0,30) are set up only on the first reply;
            // later replies hand the adapter the model's current list and redraw it, so the
            // spacing is never added twice.
            if (mAdapter == null) {
                mAdapter = new InterestedMeAdapter(getActivity(), mModel.me_interest_users);
                SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,30);
                mInterestedMeRecycler.addItemDecoration(spaceItemDecoration);
                mInterestedMeRecycler.setAdapter(mAdapter);
            } else {
                mAdapter.mINTEREST_user_infos = mModel.me_interest_users;
                mAdapter.notifyDataSetChanged();
            }
        }else if (api.getClass() == MineInterestApi.class){
            // The preview follows the same pattern: an empty list hides the recycler behind
            // mLlNoData.
            if (mMineInterestPageModel.mInterestDyncInfo.size() == 0) {
                mInterestedRecycler.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                mInterestedRecycler.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
            }
            if (mInterestedAdapter == null){
                mInterestedAdapter = new InterestedAdapter(getActivity(),mMineInterestPageModel.mInterestDyncInfo);
                SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,30);
                mInterestedRecycler.addItemDecoration(spaceItemDecoration);
                // Registers this fragment so the adapter can call onSuccess, which reloads the
                // preview.
                mInterestedAdapter.setOnSuccessRefresh(this);
                mInterestedRecycler.setAdapter(mInterestedAdapter);
            }else {
                mInterestedAdapter.mINTEREST_dync_infos = mMineInterestPageModel.mInterestDyncInfo;
                mInterestedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts from page 1 with the same page size.
        pageNum = 1;
        mModel.getUserInterestList(this, id, pageNum, pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; for example, after the first page pageNum becomes
        // 2 and asks for the second block of 10 users.
        pageNum++;
        mModel.getUserInterestList(this,id,pageNum,pageCount);
    }

    @Override
    public void onSuccess() {
        // Reloads the preview's first page; the user list keeps its own page.
        mMineInterestPageModel.getInterestHomePage(this, id, 1, 3);
    }
}
