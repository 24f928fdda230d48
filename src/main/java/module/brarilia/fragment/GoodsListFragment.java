/*
 * Shows either a product list or a shop list, chosen and filtered by extras on the host activity's
 * intent, and switches between the two when bus messages arrive. onCreateView inflates the layout,
 * registers with the default EventBus and calls initView. initView reads the intent into the
 * filter fields, shows a search bar or a titled top bar, binds one of the two list views and sets
 * eventName. onEvent then rebinds a list on a new keyword, finishes the activity, or logs a click
 * under eventName. onResume and onPause report page start and end under a path built from
 * category_id, and onDestroy unregisters from the bus.
 */
package module.brarilia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import module.home.view.TopView;
import module.brarilia.view.GoodsListCategoryView;
import module.brarilia.view.SearchBarView;
import module.brarilia.view.ShopListView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.protocol.CATEGORY;

public class GoodsListFragment extends Fragment implements View.OnClickListener{

    /**
     * Intent extra key read in initView. When present, its boolean picks goods (true) or shops
     * (false); when absent, mIsGoods keeps its default of true.
     */
    public static final String ISGOODS = "isgoods";

    private View mView;                 //当前fragment的view
    private TextView mCancleText;
    private Context mContext;           //上下文环境
    private SearchBarView mSearchView;  //搜索框
    private ShopListView mShopView;  //商户列表view
    private GoodsListCategoryView mGoodsListView; //商品列表view
    /**
     * Analytics path that onEvent passes to LeancloudUtil for message 20003. It stays null until
     * initView has run.
     */
    private String eventName;

    private String mKeyword = null;         //搜索关键字
    private String mShopId = null;          //商户id
    private String mCategoryId = null;      //分类id
    private int mSort_key = 0;              //排序
    private boolean mIsRecommend = false;   //推荐
    private TopView mTopView;               //topview
    private TextView mTopTitle;             //topview的title
    private ImageView mTopBack;             //topview的back
    private ImageView mBack;                //返回键
    private CATEGORY mCategoty = null;        //分类
    private String mBrandId = null;           //品牌id
    /**
     * Read only once, in initView, so hasBack must be called before the view is created to hide
     * the search back button.
     */
    private boolean mHasBack = true;
    /**
     * When non-null, this wins over mCategoryId for list binding, eventName and page tracking.
     */
    private String category_id;                //分类id
    private boolean mIsGoods = true;          //是否是商品

    public GoodsListFragment() {

    }

    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    /**
     * Call before onCreateView. A CATEGORY_ID intent extra read in initView replaces this value,
     * but not when a product_category extra is also present.
     */
    public void setCategory(String category) {
        category_id = category;
    }

    /**
     * 初始化view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        mView = inflater.inflate(R.layout.fragment_goods_list, null);
        // Setting even a null listener marks the root clickable, so taps on empty areas are
        // consumed here instead of reaching views behind the fragment.
        mView.setOnClickListener(null);

        // The guard prevents a second registration if the view is created again. Unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before any 20003 message arrives, because onEvent passes mContext to
        // LeancloudUtil.
        mContext= this.getActivity();
        initView();
        return mView;
    }

    /**
     * Every filter comes from the host activity's intent. Missing string extras stay null, and
     * missing numeric or boolean extras fall back to 0 or false.
     */
    private void initView() {
        mGoodsListView = (GoodsListCategoryView) mView.findViewById(R.id.goodslist_category_view);
        mSearchView = (SearchBarView) mView.findViewById(R.id.home_search_view);
        mShopView = (ShopListView) mView.findViewById(R.id.shoplist_view);
        mTopView = (TopView) mView.findViewById(R.id.top_view);
        mTopBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mTopTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mBack=(ImageView) mView.findViewById(R.id.search_back);
        mCancleText= (TextView) mView.findViewById(R.id.cancle);
        // INVISIBLE rather than GONE, so the text keeps its space in the layout.
        mCancleText.setVisibility(View.INVISIBLE);
        mBack.setOnClickListener(this);
        mTopBack.setOnClickListener(this);
        if(!mHasBack){
            mBack.setVisibility(View.GONE);
        }
        mBack.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        if (getActivity().getIntent().hasExtra(ISGOODS)) {
            mIsGoods = getActivity().getIntent().getBooleanExtra(ISGOODS, false);
    }
        mKeyword = getActivity().getIntent().getStringExtra("keyword");
        mShopId =  getActivity().getIntent().getStringExtra("shop_id");
        // The sort key is read from the extra named shop_new and defaults to 0.
        mSort_key =  getActivity().getIntent().getIntExtra("shop_new",0);
        mIsRecommend =  getActivity().getIntent().getBooleanExtra("is_recommend",false);
        mBrandId =  getActivity().getIntent().getStringExtra("brand_id");


        // A serialized CATEGORY takes priority: its id goes to mCategoryId, and the CATEGORY_ID
        // extra is then not read.
        if( getActivity().getIntent().getSerializableExtra("product_category") != null) {
            mCategoty = (CATEGORY)  getActivity().getIntent().getSerializableExtra("product_category");
            mCategoryId = mCategoty.id;
        }else if (getActivity().getIntent().hasExtra("CATEGORY_ID")) {
            category_id = getActivity().getIntent().getStringExtra("CATEGORY_ID");
}
        //有标题时显示顶部栏并隐藏搜索框
        if( getActivity().getIntent().hasExtra("title")){
            mSearchView.setVisibility(View.GONE);
            mTopView.setVisibility(View.VISIBLE);
            mTopTitle.setText( getActivity().getIntent().getStringExtra("title"));

            if (getActivity().getIntent().hasExtra("title")) {
                // Posts message 10059 on the bus once the title bar is shown. The onEvent below
                // has no branch for 10059.
                Message msg1 = new Message();
                msg1.what = 10059;
                EventBus.getDefault().post(msg1);
             }
        }else{
            //根据从其他fragment中跳转获取的数据进行显示
            if(getActivity().getIntent().hasExtra("shop_id") || getActivity().getIntent().hasExtra("brand_id")){
                // The fourth flag is true only when the list is scoped to a shop or a brand.
                // SearchBarView decides what the flags do.
                mSearchView.bindData(mKeyword,true,false,true);
        }else{
                mSearchView.bindData(mKeyword,true,false, false);
        }

            mSearchView.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.GONE);

        }

        // In goods mode, eventName ends as /category/ plus category_id when that is set (for
        // example /category/12), otherwise as /product/list.
        if (mIsGoods) {
            eventName = "/search/product/" + mKeyword;
            mShopView.setVisibility(View.GONE);
            mGoodsListView.setVisibility(View.VISIBLE);
            if (category_id != null) {
                eventName = "/category/" + category_id;
                mGoodsListView.bindData(mKeyword, mShopId, mBrandId, mSort_key, mIsRecommend, category_id);
            } else {
                eventName = "/product/list";
                mGoodsListView.bindData(mKeyword, mShopId, mBrandId, mSort_key, mIsRecommend, mCategoryId);
            }
        } else {
            // Shop mode passes only the keyword. Shop, brand, sort and category filters do not
            // reach ShopListView.
            eventName = " /search/shop/" + mKeyword;
            mShopView.setVisibility(View.VISIBLE);
            mGoodsListView.setVisibility(View.GONE);
            mShopView.bindData(mKeyword);

        }
    }





    /**
     * Both back controls, the search bar's and the top bar's, just finish the host activity.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.search_back:
                getActivity().finish();
                break;
            case R.id.user_top_view_back:
                getActivity().finish();
                break;
        }
    }





    /**
     * EventBus事件回调
     * @param event
     */

    public void onEvent(Object event) {
        // Assumes every event is an android.os.Message. Any other event type fails this cast with
        // ClassCastException.
        Message msg = (Message)event;

        // Handled apart from the else-if chain below. It logs msg.obj, which must be a String,
        // under the current eventName.
        if(msg.what == 20003) {
            LeancloudUtil.onEvent(mContext, eventName, (String)msg.obj);
        }

        //点击返回键
        if(msg.what == 10004) {
            this.getActivity().finish();
        }
        //搜索商品
        else if(msg.what == 10002 && mIsGoods) {
            // In goods mode, a new keyword keeps every existing filter and uses category_id when
            // set, else mCategoryId.
            mKeyword = (String)msg.obj;
            mGoodsListView.bindData(mKeyword, mShopId, mBrandId, mSort_key, mIsRecommend,
                    category_id != null ? category_id : mCategoryId);
        }

        //搜索商品
        else if(msg.what == 10002) {
            // Reached only in shop mode. It switches to goods and searches with every filter
            // cleared (null ids, sort 0, not recommended), while the filter fields keep their
            // values.
            mIsGoods = true;
            mKeyword = (String)msg.obj;
            mShopView.setVisibility(View.GONE);
            mGoodsListView.setVisibility(View.VISIBLE);

            mGoodsListView.bindData(mKeyword, null, null, 0, false, null);
        }

        //搜索商户
        else if(msg.what == 10003) {
            // Switches to shops from either mode and binds only the keyword.
            mIsGoods = false;
            mKeyword = (String)msg.obj;
            mShopView.setVisibility(View.VISIBLE);
            mGoodsListView.setVisibility(View.GONE);
            mShopView.bindData(mKeyword);
    }
    }

    /**
     * 当前fragment start的统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Tracking looks only at category_id, not at mIsGoods or mCategoryId. For example,
        // category_id 12 reports /category/12, and null reports /product/list.
        if (category_id != null) {
            LeancloudUtil.onFragmentStart("/category/" + category_id);
        } else {
        LeancloudUtil.onFragmentStart("/product/list");
    }
    }

    /**
     * 当前fragment end的统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // Builds the same path as onResume, so each page start is matched by an end under the same
        // name.
        if (category_id != null) {
            LeancloudUtil.onFragmentEnd("/category/" + category_id);
        } else {
            LeancloudUtil.onFragmentEnd("/product/list");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that unregistering a fragment whose view was never created is skipped.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
       }
    }

}
