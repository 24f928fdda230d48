/*
 * Lists the current user's interest dynamics page by page, requesting page 1 for the SESSION user
 * id as soon as the view is created. Pull-down resets to page 1, and pull-up advances the page
 * only while the model is not finished. Each response is handled in OnHttpResponse. It switches
 * between the list and a no-data panel based on whether the dynamics list is empty, updates the
 * no-more-data footer from isFinish, and creates or refreshes the InterestedAdapter with the
 * model's list.
 */
package module.home.fragment_tszj;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import appcore.utility.UserAppConst;

import com.modernretail.childrenhome.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.adapter_tszj.AttentionAdapter;
import module.home.adapter_tszj.InterestedAdapter;

import brarilia.SESSION;
import brarilia.model_tszj.MineInterestPageModel;
import brarilia.protocol_tszj.MineInterestApi;

public class AttentionInterestedFragment extends Fragment implements View.OnClickListener, HttpApiResponse, AttentionAdapter.OnsuccessRefresh, OnRefreshListener, OnLoadMoreListener {

    private SharedPreferences mShared;
    private View mView;
    private RecyclerView mAttentionInterestedRecycler;
    private LinearLayout mLlNoData;


    private boolean mHasBack = true;
    private MineInterestPageModel mInterestHomePageModel;
    private InterestedAdapter mAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page index for requests; pageCount fixes the page size at 10 items.
     */
    private int pageNum = 1;  //页数
    private int pageCount = 10; //页数大小


    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_attention_interested, null);
        // A null click listener still makes the root clickable, so taps do not fall through to
        // views beneath this fragment.
        mView.setOnClickListener(null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);

        mAttentionInterestedRecycler = (RecyclerView) mView.findViewById(R.id.attention_interested_recycler);
        mAttentionInterestedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.srl_attention_interested);
        mLlNoData = (LinearLayout) mView.findViewById(R.id.ll_interested_no_data);
        smartRefreshLayout.setOnRefreshListener(this);//下拉监听
        smartRefreshLayout.setOnLoadMoreListener(this);//上拉监听

        mInterestHomePageModel = new MineInterestPageModel(getActivity());
        // Uses the current pageNum, which is 1 on first creation; the result arrives in
        // OnHttpResponse.
        mInterestHomePageModel.getInterestHomePage(this, SESSION.getInstance().getUserId(), pageNum, pageCount);

        return mView;
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void OnHttpResponse(HttpApi api){
        // Both indicators are stopped before the type check, so a refresh or a load-more both end
        // here.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        if (api.getClass()== MineInterestApi.class){
            // An empty dynamics list hides the whole refresh layout and shows the no-data panel
            // instead; a non-empty list reverses that.
            if (mInterestHomePageModel.mInterestDyncInfo.size()==0){
                smartRefreshLayout.setVisibility(View.GONE);
                mLlNoData.setVisibility(View.VISIBLE);
            }else {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                mLlNoData.setVisibility(View.GONE);
            }
            // When finished, the footer shows no more data and follows the content. Otherwise the
            // no-more flag is reset, so pull-up works again after a refresh.
            if (mInterestHomePageModel.isFinish) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();// 全部加载完毕
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            } else {
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }



            // The adapter is created on the first response. Later responses replace its list
            // reference with the model's current list and redraw everything.
            if (mAdapter==null){
                mAdapter = new InterestedAdapter(getActivity(),mInterestHomePageModel.mInterestDyncInfo);
                mAdapter.setOnSuccessRefresh(this);
                mAttentionInterestedRecycler.setAdapter(mAdapter);
            }else {
                mAdapter.mINTEREST_dync_infos = mInterestHomePageModel.mInterestDyncInfo;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh always restarts from page 1 for the session's current user id.
        pageNum = 1;
        mInterestHomePageModel.getInterestHomePage(this, SESSION.getInstance().getUserId(), pageNum, pageCount);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // isFinish is checked before incrementing, so once the last page is loaded pageNum stays
        // put and no request is sent. For example, after pages 1 to 3 have loaded and the model is
        // finished, pageNum remains 3. Because no response will arrive, the footer is finished
        // directly here.
        if (mInterestHomePageModel.isFinish) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();// 全部加载完毕
            smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        } else {
            pageNum++;
            mInterestHomePageModel.getInterestHomePage(this, SESSION.getInstance().getUserId(), pageNum, pageCount);
        }
    }
}
