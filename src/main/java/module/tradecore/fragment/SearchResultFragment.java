/*
 * Shows search results for a keyword as either a goods list or a shop list, with a search bar
 * above bound to the same keyword and mode. The keyword and mode come from the activity's intent
 * extras when the view is built, or else from earlier setter calls. Between onResume and onPause
 * the fragment is on the EventBus, where messages can switch the mode in place or log analytics
 * under the path stored in eventName. The back button finishes the activity and posts a message
 * carrying the current keyword and mode.
 */
package module.tradecore.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import module.brarilia.view.GoodsListCategoryView;
import module.brarilia.view.SearchBarView;
import module.brarilia.view.ShopListView;

import shared_service.leancloud.LeancloudUtil;

/**
 * @Description:搜索结果界面
 *
 */
public class SearchResultFragment extends Fragment implements View.OnClickListener{

    private View mView;
    
    private boolean mHasBack = true;
    
    private  String mKeyword;
    
    private boolean mIsGoods;
    
    private ImageView mBack;
    
    private TextView mCancle;
    
    private ShopListView mShopView;
    
    private SearchBarView mSearchView;
    
    private GoodsListCategoryView mGoodsView;
    
    private EditText mSearchWord;
    
    private ImageView mTransView;
    
    private String eventName;
    
    public void hasBack(boolean hasBack)
    {
        mHasBack = hasBack;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.search_result_fragment, null);
        // Passing null still marks the root clickable, so taps on empty areas are consumed here
        // instead of reaching views underneath.
        mView.setOnClickListener(null);
        initView();
		return mView;
	}

	private void initView() {
	    this.mTransView = (ImageView) mView.findViewById(R.id.trans_view);
	    this.mBack = (ImageView) mView.findViewById(R.id.search_back);
	    this.mCancle = (TextView) mView.findViewById(R.id.cancle);
	    this.mShopView = (ShopListView) mView.findViewById(R.id.shoplist_view);
	    this.mSearchView = (SearchBarView) mView.findViewById(R.id.home_search_view);
	    this.mGoodsView = (GoodsListCategoryView) mView.findViewById(R.id.goodslist_category_view);
	    this.mSearchWord =  (EditText) mSearchView.findViewById(R.id.search_keyword);
	    mTransView.setVisibility(View.GONE);
        mCancle.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
	    
	    // Extras override values from setKeyword and setIsGoods only when present; without them
	    // the setter values (or null and false) stay.
	    if(getActivity().getIntent().hasExtra("keyword"))
	    {
	        mKeyword = getActivity().getIntent().getStringExtra("keyword");
	    }
	    
	    if(getActivity().getIntent().hasExtra("isgoods"))
	    {
	        mIsGoods = getActivity().getIntent().getBooleanExtra("isgoods", false);
	    }
	    
	    // mHasBack is read only here, so hasBack has to be called before onCreateView to take
	    // effect.
	    if(!mHasBack)
	    {
	        mBack.setVisibility(View.GONE);
	    }
	    mBack.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
	    mSearchView.bindData(mKeyword,mIsGoods,false,false);
	    // eventName is fixed here from the starting mode and keyword; later mode switches in
	    // onEvent do not rebuild it. For example, keyword "shoes" in goods mode gives
	    // "/search/product/shoes".
	    if(mIsGoods)
	    {
	        eventName = "/search/product/"+mKeyword;
	        mShopView.setVisibility(View.GONE);
	        mGoodsView.setVisibility(View.VISIBLE);
	        mGoodsView.bindData(mKeyword, null,null,0,false, null);
	    }
	    else
	    {
	        eventName = " /search/shop/"+mKeyword;
	        mShopView.setVisibility(View.VISIBLE);
	        mGoodsView.setVisibility(View.GONE);
	        mShopView.bindData(mKeyword);
	    }
	    mBack.setOnClickListener(this);
	}

	public void setKeyword(String keyword)
	{
	    mKeyword = keyword;
	}
	
	public void setIsGoods(boolean isGoods)
	{
	    mIsGoods = isGoods;
	}
	
	
	/**
	 * Codes 10002 and 10003 rebind the list in goods or shop mode with the keyword in msg.obj.
	 * Codes 20003 and 20004 log msg.obj as an event label under eventName. Any other code is
	 * ignored.
	 */
	public void onEvent(Object event) {
        Message msg = (Message) event;
        if (msg.what == 10002) {
            mIsGoods = true;
            mKeyword = (String) msg.obj;
            mShopView.setVisibility(View.GONE);
            mGoodsView.setVisibility(View.VISIBLE);
            mGoodsView.bindData(mKeyword, null,null,0,false, null);
        } else if (msg.what == 10003) {
            mIsGoods = false;
            mKeyword = (String) msg.obj;
            mShopView.setVisibility(View.VISIBLE);
            mGoodsView.setVisibility(View.GONE);
            mShopView.bindData(mKeyword);
        }else if(msg.what == 20003){
        	LeancloudUtil.onEvent(getActivity(), eventName, (String)msg.obj);
        }else if(msg.what == 20004){
        	LeancloudUtil.onEvent(getActivity(), eventName, (String)msg.obj);
        }
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // eventName is already set because initView runs in onCreateView, before the first
	    // onResume.
	    LeancloudUtil.onFragmentStart(eventName);
	    if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    LeancloudUtil.onFragmentEnd(eventName);
	    if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
	}
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back: {
                // The fragment is still registered when this posts, so it receives its own
                // message, but onEvent has no branch for 10074 or 10076 and ignores it.
                getActivity().finish();
                Message msg = new Message();
                if (mIsGoods) {
                    msg.what = 10074;
                } else {
                    msg.what = 10076;
                }
                msg.obj = mKeyword;
                EventBus.getDefault().post(msg);
                break;
            }
            default:
                break;
        }

    }
}
