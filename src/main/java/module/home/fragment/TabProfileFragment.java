/*
 * Builds a profile tab as a pull-to-refresh list with no item adapter; all of its content is two
 * header views, a profile header and a recommended-products block. On creation it shows any cached
 * recommendation data straight away. onResume and pull-down each ask ProductRecommendModel for
 * fresh recommendations and re-bind the profile header's user info and orders. Each recommendation
 * response comes back through OnHttpResponse, which shows or hides the product block and the
 * load-more footer based on the product count and the model's more flag. hasBack must be called
 * before the view is created, because mHasBack is read only in onCreateView.
 */
package module.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import appcore.model.AppDataCenter;

import com.modernretail.childrenhome.R;

import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.home.view.TabProfileView;
import module.brarilia.view.RecommendProductView;

import org.json.JSONException;
import org.json.JSONObject;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ProductRecommendModel;
import brarilia.protocol.EcRecommendProductListApi;
import brarilia.protocol.EcRecommendProductListResponse;

import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

public class TabProfileFragment extends Fragment implements IXListViewListener,HttpApiResponse{
	
	private View mView;
	private TabProfileView mTopTobProfileView;
	
	/**
	 * Tracks onHiddenChanged so that onResume skips re-binding the profile header while this
	 * fragment is hidden by a show/hide transaction.
	 */
	private boolean mIsHidden = false;
	/**
	 * Read only in onCreateView, so changing it after the view exists has no visible effect until
	 * the view is rebuilt.
	 */
	private boolean mHasBack = true;
	private ProductRecommendModel mProductRecommendModel;
	private XListView mXlistView;
	private RecommendProductView mRecommendProductView;
	private View mRecommendProductChildView;
	private String mLink;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.top_profile_layout, null);
		
		mXlistView = (XListView) mView.findViewById(R.id.top_profile_listview);
		
		mTopTobProfileView = (TabProfileView)inflater.inflate(R.layout.tab_profile, null);
		mRecommendProductView = (RecommendProductView)inflater.inflate(R.layout.recommend_product_view, null);
		
		mRecommendProductChildView = mRecommendProductView.findViewById(R.id.recommend_product_view);
		
		// The list reports pull-down and pull-up to this fragment's onRefresh and onLoadMore, both
		// of which ignore the id passed here.
		mXlistView.setXListViewListener(this,0);
		mXlistView.loadMoreHide();
		mXlistView.setAdapter(null);
		mXlistView.addHeaderView(mTopTobProfileView);
		mXlistView.addHeaderView(mRecommendProductView);
		mXlistView.setPullRefreshEnable(true);
		// The inner product block starts hidden and becomes visible only once the cache or a
		// network response supplies at least one product.
		mRecommendProductChildView.setVisibility(View.GONE);
		
		// Setting a click listener, even a null one, makes the root clickable, so taps are
		// consumed here and do not reach views underneath the fragment.
		mView.setOnClickListener(null);
	
		mProductRecommendModel = new ProductRecommendModel(getActivity());
		
		if(mHasBack){
			mTopTobProfileView.setBackVisiable(true);
		}else{
			mTopTobProfileView.setBackVisiable(false);
		}
		
		// Runs after the model and views exist, so cached products appear before the network
		// request made in onResume completes.
		this.readProductCache();

		return mView;
	}
	
	public void hasBack(boolean hasBack){
		this.mHasBack = hasBack;
	}
	
	public void setLink(String link) {
		this.mLink = link;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		LeancloudUtil.onFragmentStart("/home");
		// Issued on every resume; the result arrives later in OnHttpResponse rather than being
		// returned here.
		mProductRecommendModel.recommend(this, null, null, true);
		if(!mIsHidden){
			mTopTobProfileView.updateUserInfo();
			mTopTobProfileView.orderBindData();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mIsHidden = hidden;
		if(!hidden){
			mTopTobProfileView.updateUserInfo();
			mTopTobProfileView.orderBindData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LeancloudUtil.onFragmentEnd("/home");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefresh(int id) {
		mProductRecommendModel.recommend(this, null, null, true);
		mTopTobProfileView.updateUserInfo();
		mTopTobProfileView.orderBindData();
	}

	@Override
	public void onLoadMore(int id) {
		// The next page is requested through the same model, and its response is handled by the
		// same OnHttpResponse branch as a refresh.
		mProductRecommendModel.recommendMore(this, null, null);
	}

	@Override
	public void OnHttpResponse(HttpApi api) {
		// Only recommendation-list responses are handled, and both indicators are stopped because
		// either a refresh or a load-more may be the request completing.
		if (api.getClass() == EcRecommendProductListApi.class) {
            mXlistView.stopRefresh();
            mXlistView.stopLoadMore();
            if (mProductRecommendModel.products.size()>0) {
                mRecommendProductChildView.setVisibility(View.VISIBLE);
                mRecommendProductView.bindData(mProductRecommendModel.products);
                mXlistView.setPullLoadEnable(true);
                mXlistView.loadMoreShow();
                // The final load-more state depends on the more flag: more == 1 keeps pull-up
                // enabled, while any other value disables it even though the footer stays shown.
                if (mProductRecommendModel.more==1) {
                    mXlistView.setPullLoadEnable(true);
                }else {
                    mXlistView.setPullLoadEnable(false);
                }
            }else {
                mRecommendProductChildView.setVisibility(View.GONE);
                mXlistView.setPullLoadEnable(false);
                mXlistView.loadMoreHide();
            }
        }
	}
	
	/**
	 * Parses the recommendation JSON kept by AppDataCenter into a response object and binds its
	 * products, with no network call. An empty or null string skips everything. An empty product
	 * list hides the outer view only when there is no network. A JSON error is logged and leaves
	 * the views unchanged.
	 */
	private void readProductCache() {
        String data = AppDataCenter.getInstance().getRecommendProductData();
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                EcRecommendProductListResponse response = new EcRecommendProductListResponse();
                response.fromJson(jsonObject);
                if (response.products.size() == 0) {
                    if (!NetUtil.checkNet(getActivity())) {
                        mRecommendProductView.setVisibility(View.GONE);
                    }
                }else {
                    mRecommendProductView.setVisibility(View.VISIBLE);
                    mRecommendProductChildView.setVisibility(View.VISIBLE);
                    mRecommendProductView.bindData(response.products);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
