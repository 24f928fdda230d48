/*
 * Shows offline experiences in a vertical list that loads page by page, with pull-to-refresh and
 * load-more. onCreateView installs the layout manager and asks the model for page 1. Each reply
 * reaches OnHttpResponse, which stops both indicators and sets the footer from the model's
 * isFinish flag. It then either creates the adapter on the model's list or hands the existing
 * adapter the model's current list and redraws. Refresh resets pageNum to 1, and load-more
 * increments it before requesting.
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

import module.home.adapter_tszj.OfflineExpericenceRecyclerAdapter;
import module.home.view_tszj.FullyLinearLayoutManager;

import brarilia.model_tszj.RecommendOffLineModel;
import brarilia.protocol_tszj.RecommendOffLineApi;

public class OfflineExperienceFragment extends Fragment implements HttpApiResponse, OnLoadMoreListener,OnRefreshListener {

    private View mView;

    private RecyclerView mOfflineExpericenceRecycler;
    private RecommendOffLineModel mRecommendOffLineModel;
    private OfflineExpericenceRecyclerAdapter mOfflineExpericenceRecyclerAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * pageNum is the page last requested; pageCount is the number of items asked for per page.
     */
    private int pageNum=1;
    private int pageCount=10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_offline_experience_fragment, container, false);
        mOfflineExpericenceRecycler = (RecyclerView) mView.findViewById(R.id.offline_expericence_recycler);
        // The layout manager is set before any adapter exists, so the list is ready when the first
        // reply attaches one.
        FullyLinearLayoutManager fullyLinearLayoutManager=new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOfflineExpericenceRecycler.setLayoutManager(fullyLinearLayoutManager);
        smartRefreshLayout= (SmartRefreshLayout) mView.findViewById(R.id.srl_expericence);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        mRecommendOffLineModel=new RecommendOffLineModel(getActivity());
        mRecommendOffLineModel.recommendOffLine(this, pageNum,pageCount);
        return mView;
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        // Only an exact RecommendOffLineApi reply updates the list; the indicators are stopped
        // above for any reply.
        if (api.getClass()== RecommendOffLineApi.class){
            // At the end of the data the footer shows no-more-data and follows the content.
            // Otherwise the flag is cleared, so a refresh after the last page lets load-more run
            // again.
            if (mRecommendOffLineModel.isFinish){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
            }else{
                smartRefreshLayout.setNoMoreData(false);
                smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            }
            if (mOfflineExpericenceRecyclerAdapter==null){
                mOfflineExpericenceRecyclerAdapter=new OfflineExpericenceRecyclerAdapter(getActivity(),mRecommendOffLineModel.offlines);
                mOfflineExpericenceRecycler.setAdapter(mOfflineExpericenceRecyclerAdapter);
            }else{
                // Later pages reach the screen by giving the adapter the model's current list and
                // redrawing it whole.
                mOfflineExpericenceRecyclerAdapter.mOFFLINE_experiences=mRecommendOffLineModel.offlines;
                mOfflineExpericenceRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before sending, so the first load-more after page 1 asks for page 2.
        pageNum++;
        mRecommendOffLineModel.recommendOffLine(this, pageNum,pageCount);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum=1;
        mRecommendOffLineModel.recommendOffLine(this, pageNum,pageCount);
    }
}
