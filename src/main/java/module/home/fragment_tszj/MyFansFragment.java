/*
 * Shows a paged list of the users who follow the user whose id comes from the host activity's
 * intent, using InterestUserListModel. The first page is requested in onCreateView.
 * Pull-to-refresh resets to page 1, and load-more raises the page before asking again. Each reply
 * arrives in OnHttpResponse, which stops the spinners, swaps the list for an empty view when there
 * are no users, creates or updates the adapter, and sets the footer from the model's isFinish
 * flag.
 */
package module.home.fragment_tszj;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.AttentionInterestedRecyclerAdapter1;

import brarilia.model_tszj.InterestUserListModel;
import brarilia.protocol_tszj.InterestUserListApi;

/**
 * 我的粉丝Fragment
 */

public class MyFansFragment extends Fragment implements View.OnClickListener, HttpApiResponse, OnLoadMoreListener, OnRefreshListener {
    private ImageView mCommentLeftBack;
    private TextView mCommentTitle;
    private RecyclerView mAttentionInterestedRecycler1;
    private InterestUserListModel mInterestUserListModel;
    private AttentionInterestedRecyclerAdapter1 mAdapter1;
    private SmartRefreshLayout smartRefreshLayout;
    private View mView;
    /**
     * Set from the intent and 0 when the id extra is missing.
     */
    private int mId;
    /**
     * Current page, starting at 1, changed only by onRefresh and onLoadMore.
     */
    private int pageNum = 1;
    private int pageCount = 10;
    private RelativeLayout mNoDataView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mId = getActivity().getIntent().getIntExtra("id", 0);
        //申明控件
        mView = View.inflate(getActivity(), R.layout.fragment_my_fans, null);
        mCommentLeftBack = (ImageView) mView.findViewById(R.id.comment_left_back);
        smartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.srl_attention_interested);
        mNoDataView = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        mCommentLeftBack.setOnClickListener(this);
        mCommentTitle = (TextView) mView.findViewById(R.id.comment_title);
        mAttentionInterestedRecycler1 = (RecyclerView) mView.findViewById(R.id.attention_interested_recycler1);
        //设置控件
        mCommentTitle.setText("我的粉丝");
        // The model is created once; both refresh callbacks reuse it, and OnHttpResponse reads
        // interest_me_users and isFinish from it.
        mInterestUserListModel = new InterestUserListModel(getActivity());

        mInterestUserListModel.getInterestUserList(this, mId, pageNum, pageCount);

        return mView;
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow uses this listener, and it closes the host activity.
        switch (view.getId()) {
            case R.id.comment_left_back:
                getActivity().finish();
                break;

        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Both spinners stop for every reply, whatever api finished.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        if (api.getClass() == InterestUserListApi.class) {
            // With no users the refresh layout is hidden behind mNoDataView, so pulling is not
            // possible until a later reply brings users.
            if (mInterestUserListModel.interest_me_users.size() == 0){
                mNoDataView.setVisibility(View.VISIBLE);
                smartRefreshLayout.setVisibility(View.GONE);
            }else {
                mNoDataView.setVisibility(View.GONE);
                smartRefreshLayout.setVisibility(View.VISIBLE);
            }


            // The layout manager and adapter are attached only on the first reply; later replies
            // give the adapter the model's current list and redraw it.
            if (mAdapter1 == null) {
                mAdapter1 = new AttentionInterestedRecyclerAdapter1(getActivity(), mInterestUserListModel.interest_me_users);
                mAttentionInterestedRecycler1.setLayoutManager(new LinearLayoutManager(getActivity()));
                mAttentionInterestedRecycler1.setAdapter(mAdapter1);
            } else {
                mAdapter1.mINTEREST_user_info = mInterestUserListModel.interest_me_users;
                mAdapter1.notifyDataSetChanged();
            }

            // A finished list shows the no-more-data footer under the last item; otherwise the
            // flag is cleared, so load-more works again after a refresh.
            if (mInterestUserListModel.isFinish) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            } else {
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request, so after page 1 the next call asks for page 2 with 10 users
        // per page.
        pageNum++;
        mInterestUserListModel.getInterestUserList(this, mId, pageNum, pageCount);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 with the same page size.
        pageNum = 1;
        mInterestUserListModel.getInterestUserList(this, mId, pageNum, pageCount);
    }
}
