/*
 * Shows a shop's home page as a pull-to-refresh list with a shop-info header, product rows and a
 * footer. A refresh sends a shop-info request and a first-page product request, and load-more asks
 * for further pages. All of these answer through OnHttpResponse, which fills the header or the
 * adapter. The shop id comes from setShopId or, failing that, the "shop_id" intent extra. The
 * search field opens GoodsListActivity for this shop, the category icon opens ShopCategoryActivity
 * once shop info has arrived, and the call button offers to dial the shop's number.
 */
package module.tradecore.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.TradeCore;
import module.tradecore.activity.GoodsListActivity;
import module.tradecore.activity.ShopCategoryActivity;
import module.tradecore.adapter.GoodsListAdapter;
import module.brarilia.view.ShopDialog;
import module.tradecore.view.ShopInfoView;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ProductListModel;
import brarilia.model.ShopInfoModel;
import brarilia.protocol.EcProductListApi;
import brarilia.protocol.EcShopGetApi;
import brarilia.protocol.SHOP;

import uikit.component.ToastUtil;
import uikit.component.view.IXListViewListener;
import uikit.component.view.XListView;

public class ShopHomeFragment extends Fragment implements View.OnClickListener,
        IXListViewListener, HttpApiResponse {

    private View mView;

    private RelativeLayout mShopTopView;

    private ImageView mSearch;

    private ImageView mShopBack;

    private ImageView mProductCategory;

    private EditText mKeyword;

    private String mShopId;

    private XListView mListView;

    private View mFooterView;

    private ShopInfoView mShopInfoView;

    // 店铺信息
    private SHOP shop;

    private ShopInfoModel mShopInfoModel;

    private ProductListModel mProductListModel;

    private GoodsListAdapter mGoodsAdapter;

    private boolean mHasBack = true;

    private String eventName;
    
    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    public void setShopId(String shopId)
    {
        mShopId = shopId;
        eventName = "/shop/"+mShopId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_shop_home, null);
        mView.setOnClickListener(null);

        // Registration lasts from view creation until onDestroy, so analytics events are received
        // even while the fragment is paused.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
        return mView;
    }

    @TargetApi(16)
    private void initView() {
    	// An id from setShopId takes precedence; the intent extra is only a fallback. eventName is
    	// rebuilt because setShopId may never have been called, and a missing extra yields
    	// "/shop/null".
    	if(mShopId == null){
    		mShopId = getActivity().getIntent().getStringExtra("shop_id");
    	}
    	eventName = "/shop/"+mShopId;
        mListView = (XListView) mView.findViewById(R.id.shop_listview);
        // The header is inflated apart from mView, so its call button must be looked up through
        // mShopInfoView.
        mShopInfoView = (ShopInfoView) View.inflate(getActivity(),
                R.layout.shop_info_view, null);
        mShopBack = (ImageView) mView.findViewById(R.id.shop_back);
        mSearch = (ImageView) mView.findViewById(R.id.imageView_search);
        mShopTopView = (RelativeLayout) mView
                .findViewById(R.id.shop_top_view);
        mKeyword = (EditText) mView.findViewById(R.id.shop_search_goods);

        mFooterView = View.inflate(getActivity(), R.layout.listview_footer_view, null);

        mProductCategory = (ImageView) mView
                .findViewById(R.id.shop_product_category);

        mShopBack.setOnClickListener(this);
        mProductCategory.setOnClickListener(this);
        mShopInfoView.findViewById(R.id.shop_info_call).setOnClickListener(this);

        mListView.setPullRefreshEnable(true);
        // Header and footer go in before any adapter; the null adapter leaves the list showing
        // only them until the first product response installs GoodsListAdapter.
        mListView.addHeaderView(mShopInfoView);
        mListView.addFooterView(mFooterView);
        // The id 0 is passed back to onRefresh and onLoadMore, which do not use it.
        mListView.setXListViewListener(this, 0);
        mListView.setAdapter(null);
        mShopInfoModel = new ShopInfoModel(getActivity());
        mProductListModel = new ProductListModel(getActivity());

        if (!mHasBack) {
            mShopBack.setVisibility(View.GONE);
        }

        // The listener is stored on the TradeCore singleton, and its callback opens
        // UserLoginActivity from this fragment with a slide-up animation.
        TradeCore.getInstance().setUserLoginListener(new TradeCore.UserLoginListener() {

            @Override
            public void userLogin() {
                Intent intent = new Intent(getActivity(),
                        UserLoginActivity.class);
                ShopHomeFragment.this.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_buttom_in,
                        R.anim.push_buttom_out);
            }

        });
        
        mShopBack.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        mKeyword.setTextSize(ThemeCenter.getInstance().getH3Size());
        mKeyword.setTextColor(ThemeCenter.getInstance().getTextColor());
        mProductCategory.setImageBitmap(ThemeCenter.getInstance().getStoreSortIcon());
        

        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // The click is logged on every editor action, before actionId is checked, while
                // only the search action goes on to open a list.
                LeancloudUtil.onEvent(getActivity(), eventName, "click/search");
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty and only shows a toast; otherwise the
                    // untrimmed text is sent along with this shop's id.
                    if (mKeyword.getText().toString().trim().equals("")) {
                        ToastUtil.toastShow(
                                getActivity(),
                                getResources().getString(
                                        R.string.please_input_search_content));
                    } else {
                        Intent intent = new Intent(getActivity(),
                                GoodsListActivity.class);
                        intent.putExtra("keyword", mKeyword.getText()
                                .toString());
                        intent.putExtra("shop_id", mShopId);
                        startActivity(intent);
                    }
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }

        });

    }

    public void onEvent(Object event) {
        Message msg = (Message) event;
        // Only code 20006 logs anything, using msg.obj as the event label.
        if (msg.what == 20006) {
        	LeancloudUtil.onEvent(getActivity(), eventName, (String)msg.obj);
        } else if (msg.what == 10080) {
           
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		LeancloudUtil.onFragmentStart(eventName);
		// A fetch starts only when online and no shop has loaded yet, so returning to a loaded
		// page does not refetch. Offline, readCache can only rebind a shop already held in memory.
		if (NetUtil.checkNet(getActivity())) {
			if (null == shop) {
				mListView.startHeaderRefresh();
			}
		} else {
			readCache();
		}
	}
    
    @Override
   	public void onPause() {
   		super.onPause();
   		LeancloudUtil.onFragmentEnd(eventName);
   	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Hiding the keyboard before finishing keeps it from lingering over the previous
            // screen.
            case R.id.shop_back: {
                closeKeyBoard();
                getActivity().finish();
                break;
            }

            case R.id.shop_product_category: {
            	LeancloudUtil.onEvent(getActivity(), eventName, "click/category");
                // shop stays null until the shop-info response arrives, so the category page needs
                // at least one successful fetch.
                if (shop == null) {
                    ToastUtil
                            .toastShow(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.this_shop_information_is_null));
                } else {
                    Intent intent = new Intent(getActivity(),
                            ShopCategoryActivity.class);
                    intent.putExtra("shop_id", shop.id);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            }

            case R.id.shop_info_call:
                showMyDialog();
                break;
        }
    }

    /**
     * Clearing focus first and then hiding the soft keyboard with the field's window token closes
     * the input that the search field opened.
     */
    public void closeKeyBoard() {
        mKeyword.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mKeyword.getWindowToken(), 0);
    }

    @Override
    public void onRefresh(int id) {
        // The two requests are independent; each response is handled by its own branch in
        // OnHttpResponse.
        mShopInfoModel.getShopInfo(this, mShopId);
        mProductListModel.getProductList(this, null, mShopId, null, 0, false, null);
    }

    @Override
    public void onLoadMore(int id) {
        // The model keeps its own paging state from the last product request and continues from
        // there.
        mProductListModel.getProductListMore(this);
    }

    private void showMyDialog() {
        // Requires a non-null shop. A null tel shows as "null" in the dialog. ACTION_DIAL opens
        // the dialer with the number filled in and needs no CALL_PHONE permission.
        String tel = shop.tel;
        final ShopDialog mDialog = new ShopDialog(getActivity(), getResources()
                .getString(R.string.make_a_phone_call),
                "" + tel, getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm));
        mDialog.dialog_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mDialog.dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // shop.tel is read again at tap time, so a refresh that replaced shop while the
                // dialog was open dials the newer number.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + shop.tel));
                startActivity(intent);
            }
        });
        mDialog.show();
    }
    
    @Override
    public void OnHttpResponse(HttpApi api) {
        // Exact class comparison matches only these two API types, not subclasses.
        if (api.getClass() == EcShopGetApi.class) {
            shop = mShopInfoModel.shop;
            mShopInfoView.bindData(mListView, shop);
        } else if (api.getClass() == EcProductListApi.class) {
            // Both indicators are stopped whichever action started the request, since refresh and
            // load-more share this branch.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // The adapter is created on the first product response only; later responses swap its
            // list and notify it.
            if (mGoodsAdapter == null) {
                mGoodsAdapter = new GoodsListAdapter(getActivity(), mProductListModel.products);
                mListView.setAdapter(mGoodsAdapter);
            } else {
                mGoodsAdapter.list = mProductListModel.products;
                mGoodsAdapter.notifyDataSetChanged();
            }
            // Load-more stays available until the model reports that no more pages remain.
            mListView.setPullLoadEnable(!mProductListModel.isFinish);
        }
    }

    /**
     * Only the header is restored from the in-memory shop; the product list is left as it is.
     */
    private void readCache() {
        if (null != shop) {
            mShopInfoView.bindData(mListView, shop);
        }
    }
}
