/*
 * Shows one product as a three-page pager (summary, web detail, reviews) with a header tab bar
 * kept in step with the pager, plus a bottom bar for the cart, add-to-cart and buy actions. On
 * creation it binds and themes the views and requests the product. The HTTP callback stores the
 * product, and bindData builds the pages and disables the purchase buttons when stock is zero or
 * no product came back. Clicks open the login screen or the property selector. EventBus messages
 * bring back property choices, which update the detail view and, for code 10045 with the add flag
 * set, send a cart-add request whose response refreshes the cart badge. hasBack and setProductId
 * only take effect if called before onCreateView, because init reads both.
 */
package module.tradecore.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;
import com.modernretail.childrenhome.wxapi.WXEntryActivity;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import module.tradecore.TradeCore;
import module.tradecore.activity.ProductPropertiesActivity;
import module.tradecore.adapter.GoodsViewPagerAdapter;
import module.tradecore.utils.ActivityUtil;
import module.tradecore.utils.ClickUtil;
import module.tradecore.view.GoodsCommentView;
import module.tradecore.view.GoodsDetailView;
import module.tradecore.view.GoodsDetailWebView;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model.CartAddModel;
import brarilia.model.CartInfoModel;
import brarilia.model.ProductInfoModel;
import brarilia.protocol.EcCartAddApi;
import brarilia.protocol.EcCartGetApi;
import brarilia.protocol.EcProductGetApi;
import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_PROPERTY;
import brarilia.protocol.PRODUCT_SELECT_ATTACHMENT;

import uikit.component.MyDialog;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * 商品详情页
 */
public class GoodsDetailFragment extends Fragment implements OnClickListener, HttpApiResponse, OnLayoutChangeListener {
    private GoodsCommentView mCommentView;   // 商品评论页面
    private GoodsDetailView mDetailView;     // 商品详情页面
    private GoodsDetailWebView mWebView;      // 商品详情页面WebView
    private View mView;                      // 商品详情主视图
    private TextView mNoGoodsTip;            // 无存货提示
    private TextView mAddCartText;           // 加入购物车
    private TextView mBuyText;          	 // 立即购买
    private FrameLayout mHeadTab_goods_ll;   // 商品Tab视图容器
    private TextView mHeadTab_goodstext;     // 商品Tab文本
    private View mHeadTab_goodsindicator;    // 商品Tab下划线
    private TextView mWebTitle;              // 详情页面商品标题
    private FrameLayout mHeadTab_detail_ll;  // 详情Tab视图容器
    private TextView mHeadTab_detailtext;    // 详情Tab文本
    private View mHeadTab_detailsindicator;  // 详情Tab下划线
    private FrameLayout mHeadTab_evaluate_ll;// 评论Tab视图容器
    private TextView mHeadTab_evaluatetext;  // 评论Tab文本
    private View mHeadTab_evaluaindicator;	 // 评价Tab下划线
    private View mDivider1;					 // 分割线
    private View mDivider2;				     // 分割线
    private LinearLayout mTabDetailView;     // 顶部Tab视图
    private ImageView mCardImage;            // 购物车图像
    private TextView mCartCount;             // 加入购物车数量
    private ImageView mReturnImg;            // 后退键
    private ImageView mShareImg;             // 分享
    private ImageView mCollectImg;           // 收藏
    private ViewPager mViewPager;            // 商品详情ViewPager
    /**
     * Page order here fixes the pager indices 0, 1 and 2 that onHeadTabSelected and the tab clicks
     * rely on: detail, web, comments.
     */
    private ArrayList<View> mViews = new ArrayList<View>(); // Viewpager包含页面
    private GoodsViewPagerAdapter mPagerAdapter;            // viewpager适配器
    private PRODUCT mProduct;                               // 商品信息
    private ProductInfoModel mProductInfoModel;             // 请求商品信息
    private CartInfoModel mCartInfoModel;                   // 请求购物车数量信息
    private CartAddModel mCartAddModel;                     // 请求加入购物车信息
    private String mProduct_id;                             // 商品id
    /**
     * Starts at 1 and is sent to the property selector. The property events overwrite it, falling
     * back to 0 when their bundle lacks "num".
     */
    private int mGoodsCount = 1;                            // 商品数量
    private MyProgressDialog mProDialog;                    // 加载等待框
    private LinearLayout mCart_ll;                          // 购物车
    /**
     * Analytics key "/product/<id>", used for click events and for fragment start/end timing in
     * onResume and onPause.
     */
    private String eventName;
    /**
     * Copy of the product's good_stock, taken in bindData.
     */
    private int mProduct_count;
    /**
     * True only when the fetched product's stock is exactly 0. It stays false while no product has
     * been bound.
     */
    private boolean isStort;
    /**
     * Must run before onCreateView: init hides the return icon from this flag, and later calls
     * have no visible effect.
     */
    public void hasBack(boolean hasBack) {
        this.mHasBack = hasBack;
    }
    /**
     * Also rebuilds the analytics key. If this is never called, init falls back to the hosting
     * activity's "product_id" intent extra.
     */
    public void setProductId(String product_id){
        mProduct_id = product_id;
        eventName = "/product/"+mProduct_id;
    }
    /**
     * Set from each 10045 event; when true, that event turns the chosen properties into a cart-add
     * request.
     */
    private boolean is_add_cart_from_pro = true;
    /**
     * Current property choices. They are sent to the selector and replaced wholesale by the 10045
     * and 10077 event payloads.
     */
    private List<PRODUCT_SELECT_ATTACHMENT> mAttachmentList = new ArrayList<PRODUCT_SELECT_ATTACHMENT>();
    private boolean mHasBack = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against a
        // container.
        mView = inflater.inflate(R.layout.fragment_goods_detail, null);
        // Setting a listener, even null, makes the root clickable, so taps on empty areas are
        // consumed here instead of reaching views behind this fragment.
        mView.setOnClickListener(null);
        // Guarded so a second onCreateView on the same instance does not register twice; onDestroy
        // unregisters with the same check.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        // init must run before the layout listener is added and before onResume, because it
        // creates the models that onResume uses.
        init();
        // Paired with ActivityUtil.removeAll in onDestroy.
        ActivityUtil.addActivity(getActivity());
        mView.addOnLayoutChangeListener(this);
        return mView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(){
        // Reused dialog shown while a cart-add request from the 10045 event is in flight.
        mProDialog = new MyProgressDialog(getActivity(), getActivity().getResources().getString(R.string.shoping_adding));

        mDivider1 = mView.findViewById(R.id.divider1);
        mDivider2 = mView.findViewById(R.id.divider2);
        mTabDetailView = (LinearLayout) mView.findViewById(R.id.goods_detail_head_tab_detail_view);
        mWebTitle = (TextView) mView.findViewById(R.id.goods_detail_head_tab_web_title);
        mReturnImg = (ImageView) mView.findViewById(R.id.goods_detail_head_tab_return_img);
        mShareImg = (ImageView) mView.findViewById(R.id.goods_detail_head_tab_share_img);
        mCollectImg = (ImageView) mView.findViewById(R.id.product_detail_header_collect_img);
        mHeadTab_goodstext = (TextView) mView.findViewById(R.id.goods_detail_head_tab_goods_text);
        mHeadTab_goodsindicator = mView.findViewById(R.id.goods_detail_head_tab_goods_indicator);
        mHeadTab_goods_ll = (FrameLayout) mView.findViewById(R.id.goods_detail_head_tab_goods_ll);
        mHeadTab_detailtext = (TextView) mView.findViewById(R.id.goods_detail_head_tab_detail_text);
        mHeadTab_detailsindicator = mView.findViewById(R.id.goods_detail_head_tab_detail_indicator);
        mHeadTab_detail_ll = (FrameLayout) mView.findViewById(R.id.goods_detail_head_tab_detail_ll);
        mHeadTab_evaluatetext = (TextView) mView.findViewById(R.id.goods_detail_head_tab_evaluate_text);
        mHeadTab_evaluaindicator = mView.findViewById(R.id.goods_detail_head_tab_evaluate_indicator);
        mHeadTab_evaluate_ll = (FrameLayout) mView.findViewById(R.id.goods_detail_head_tab_evaluate_ll);
        mCardImage = (ImageView) mView.findViewById(R.id.goods_detail_cart_image);
        mCartCount = (TextView) mView.findViewById(R.id.goods_detail_cart_count);
        mCart_ll = (LinearLayout) mView.findViewById(R.id.goods_detail_cart_ll);
        mAddCartText = (TextView) mView.findViewById(R.id.goods_detail_add_cart);
        mBuyText = (TextView) mView.findViewById(R.id.goods_detail_buy);
        mNoGoodsTip = (TextView) mView.findViewById(R.id.goods_no_tip);
        mViewPager=(ViewPager) mView.findViewById(R.id.goods_detail_view_pager);
        mView.findViewById(R.id.ll_client_service).setOnClickListener(this);
        // The three pager pages are inflated once here and rebound by bindData on each product
        // response.
        mDetailView = (GoodsDetailView) View.inflate(getActivity(), R.layout.goods_detail_view, null);
        mCommentView = (GoodsCommentView) View.inflate(getActivity(), R.layout.goods_comment_view, null);
        mWebView = (GoodsDetailWebView) View.inflate(getActivity(), R.layout.goods_detail_webview, null);
        mCollectImg.setImageBitmap(ThemeCenter.getInstance().getUnFavoriteIcon());
        // The detail view gets the header's collect icon so that the page itself can update it.
        mDetailView.setCollectImg(mCollectImg);
        if(!mHasBack) {
            mReturnImg.setVisibility(View.INVISIBLE);
        }
        // The share icon is shown when at least one of the three share channels is enabled, and
        // hidden only when all three are off.
        if(!AppDataCenter.getInstance().isWeChatShareEnable() && !AppDataCenter.getInstance().isWeiboShareEnable() && !AppDataCenter.getInstance().isQQShareEnable()){
            mShareImg.setVisibility(View.INVISIBLE);
        }else {
            mShareImg.setVisibility(View.VISIBLE);
        }

        mHeadTab_goods_ll.setOnClickListener(this);
        mHeadTab_detail_ll.setOnClickListener(this);
        mHeadTab_evaluate_ll.setOnClickListener(this);
        mReturnImg.setOnClickListener(this);
        mCart_ll.setOnClickListener(this);
        mAddCartText.setOnClickListener(this);
        mBuyText.setOnClickListener(this);
        mShareImg.setOnClickListener(this);

        // Replaces whatever login listener TradeCore held with one that opens the login screen
        // from this fragment. The getActivity check skips it once the fragment is detached.
        TradeCore.getInstance().setUserLoginListener(new TradeCore.UserLoginListener() {
            @Override
            public void userLogin() {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                }
            }
        });

        mReturnImg.setImageBitmap(ThemeCenter.getInstance().getReturnIcon());
        mShareImg.setImageBitmap(ThemeCenter.getInstance().getShareIcon());
        mCardImage.setImageBitmap(ThemeCenter.getInstance().getCartIcon());

        mBuyText.setTextSize(ThemeCenter.getInstance().getH2Size());
        mBuyText.setTextColor(ThemeCenter.getInstance().getPrimaryBtnTextColor());
        mBuyText.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mAddCartText.setTextSize(ThemeCenter.getInstance().getH2Size());
        mAddCartText.setTextColor(ThemeCenter.getInstance().getPrimaryLightBtnTextColor());
        mAddCartText.setBackgroundColor(ThemeCenter.getInstance().getPrimaryLightColor());

        mHeadTab_detailsindicator.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());
        mHeadTab_evaluaindicator.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());
        mHeadTab_goodsindicator.setBackgroundColor(ThemeCenter.getInstance().getPrimaryColor());

        mWebTitle.setTextSize(ThemeCenter.getInstance().getH2Size());
        mWebTitle.setTextColor(ThemeCenter.getInstance().getPrimaryColor());

        // An id set through setProductId wins; otherwise the intent extra is used. If both are
        // missing the id stays null and the key becomes "/product/null".
        if (mProduct_id == null) {
            mProduct_id = getActivity().getIntent().getStringExtra("product_id");
        }
        eventName = "/product/"+mProduct_id;
        mProductInfoModel = new ProductInfoModel(getActivity());
        mCartInfoModel = new CartInfoModel(getActivity());
        mCartAddModel = new CartAddModel(getActivity());


        // Asynchronous: the result arrives in OnHttpResponse as an EcProductGetApi, which stores
        // mProduct and calls bindData. Until then mProduct is null, and the buy, cart and share
        // clicks do nothing.
        mProductInfoModel.info(this, mProduct_id, MyProgressDialog.getProgressDialog(getActivity()));
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_client_service:
                showMyDialog(AppDataCenter.getInstance().getTelephone());
                break;
            case R.id.goods_detail_cart_ll:
                // Logged-out users go straight to the login screen. Logged-in taps are throttled
                // by ClickUtil so that rapid double taps do not open the cart twice.
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    if (!ClickUtil.isFastClick()) {
                        TradeCore.getInstance().toShopCartActivity(getActivity());
                    }
                }
                break;
            case R.id.goods_detail_add_cart://加入购物车
                LeancloudUtil.onEvent(getActivity(), eventName,"click/cart");
                // Ignored until the product has loaded. Logged-out users are routed through
                // TradeCore.userLogin rather than opening the login screen directly as the buy
                // branch does.
                if (mProduct != null) {
                    if (!SESSION.getInstance().getIsLogin()) {
                        TradeCore.getInstance().userLogin();
                    } else {
                        Intent intent = new Intent(getActivity(), ProductPropertiesActivity.class);
                        intent.putExtra("product", mProduct);
                        // Type 2 marks the selector as opened for add-to-cart, and the buy branch
                        // sends 3. The current choices and count go along so the selector starts
                        // from the previous selection.
                        intent.putExtra("button_type", 2);
                        intent.putExtra("product_property", (Serializable)mAttachmentList);
                        intent.putExtra("product_count", mGoodsCount);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    }
                }
                break;
            case R.id.goods_detail_buy://立即购买
                LeancloudUtil.onEvent(getActivity(), eventName,"click/purchese");
                if (mProduct != null) {
                    if (!SESSION.getInstance().getIsLogin()) {
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    }else{
                        Intent intent = new Intent(getActivity(), ProductPropertiesActivity.class);
                        intent.putExtra("product", mProduct);
                        intent.putExtra("button_type", 3);
                        intent.putExtra("product_property", (Serializable)mAttachmentList);
                        intent.putExtra("product_count", mGoodsCount);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    }
                }
                break;
            case R.id.goods_detail_head_tab_return_img://详情后退
                // Acts like a back step: from the detail or comment page it returns to the summary
                // page, and only on page 0 does it close the activity.
                if (mViewPager.getCurrentItem() != 0) {
                    onHeadTabSelected(0);
                    mViewPager.setCurrentItem(0);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.goods_detail_head_tab_share_img://分享
                LeancloudUtil.onEvent(getActivity(), eventName,"click/share");
                // The intent is built before the null check, but it is only started once the
                // product exists. The first photo's thumbnail is put only when the photo list is
                // non-empty.
                Intent intent = new Intent(getActivity(), WXEntryActivity.class);
                if(mProduct!=null){
                    if(mProduct.photos.size()>0){
                        intent.putExtra("SHARE_IMG", mProduct.photos.get(0).thumb);
                    }
                    intent.putExtra("SHARE_TITLE", getActivity().getResources().getString(R.string.product_detail));
                    intent.putExtra("SHARE_CONTENT",mProduct.name);
                    intent.putExtra("SHARE_IMG",mProduct.share_url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                }
                break;
            case R.id.goods_detail_head_tab_goods_ll:
                // Each tab click updates the header first and then moves the pager; onPageSelected
                // then runs onHeadTabSelected again with the same index.
                onHeadTabSelected(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.goods_detail_head_tab_detail_ll:
                onHeadTabSelected(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.goods_detail_head_tab_evaluate_ll:
                LeancloudUtil.onEvent(getActivity(), eventName,"click/review/all");
                onHeadTabSelected(2);
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Resets every tab through clearHeadTabAttr, then marks one text selected and toggles the
     * dividers: 0 shows divider2, 1 hides both, 2 shows divider1. Any other value leaves only the
     * reset applied.
     */
    private void onHeadTabSelected(int select) {
        clearHeadTabAttr();
        switch (select) {
            case 0:
                mHeadTab_goodstext.setSelected(true);
                mHeadTab_detailtext.setSelected(false);
                mHeadTab_evaluatetext.setSelected(false);
                mDivider2.setVisibility(View.VISIBLE);
                mDivider1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mHeadTab_goodstext.setSelected(false);
                mHeadTab_detailtext.setSelected(true);
                mHeadTab_evaluatetext.setSelected(false);
                mDivider2.setVisibility(View.INVISIBLE);
                mDivider1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mHeadTab_goodstext.setSelected(false);
                mHeadTab_detailtext.setSelected(false);
                mHeadTab_evaluatetext.setSelected(true);
                mDivider2.setVisibility(View.INVISIBLE);
                mDivider1.setVisibility(View.VISIBLE);
                // The comment page is rebound with the current product each time its tab is
                // chosen, so a product that has loaded since is picked up.
                mCommentView.bindData(mProduct);
                break;
        }
    }

    /**
     * Gives all three tab texts the H3 size and sets every indicator to GONE. The cases in
     * onHeadTabSelected do not make an indicator visible again.
     */
    private void clearHeadTabAttr() {
        mHeadTab_detailtext.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHeadTab_goodstext.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHeadTab_evaluatetext.setTextSize(ThemeCenter.getInstance().getH3Size());
        mHeadTab_goodsindicator.setVisibility(View.GONE);
        mHeadTab_detailsindicator.setVisibility(View.GONE);
        mHeadTab_evaluaindicator.setVisibility(View.GONE);
    }
    /**
     * Every event posted to this subscriber is cast to Message, so a non-Message event throws
     * here. Codes not listed are ignored.
     */
    public void onEvent(Object event) {
        Message msg = (Message) event;
        if (msg.what == 10025) {//关闭页面
            getActivity().finish();
        } else if (msg.what == 10054) {//查看评论
            onHeadTabSelected(2);
            mViewPager.setCurrentItem(2);
        } else if (msg.what == 10045) {//选中商品属性
            Bundle data = msg.getData();
            // The payload list replaces the current selection outright, and a missing "add_cart"
            // flag counts as true.
            mAttachmentList = (List<PRODUCT_SELECT_ATTACHMENT>) data.getSerializable("property");
            mGoodsCount = data.getInt("num", 0);
            is_add_cart_from_pro = data.getBoolean("add_cart", true);
            mDetailView.setProperties(mAttachmentList, mGoodsCount);
            if(is_add_cart_from_pro){
                ArrayList<String> ids = new ArrayList<String>();
                // Cart ids are collected in the product's property order, not in selection order.
                // For properties [color, size] and selections [size→L, color→red], ids becomes
                // [red's id, L's id]. A property with no matching selection adds nothing. This
                // needs mProduct to be loaded.
                for(int i = 0;i<mProduct.properties.size();i++){
                    PRODUCT_PROPERTY property = mProduct.properties.get(i);
                    for(int j = 0;j<mAttachmentList.size();j++){
                        PRODUCT_SELECT_ATTACHMENT attachment = mAttachmentList.get(j);
                        if(property.id.equals(attachment.propertiesId)){
                            ids.add(attachment.attribute.id);
                        }
                    }
                }
                // On success, OnHttpResponse shows a toast, posts message 10014 and refreshes the
                // cart count.
                mCartAddModel.add(this, mProduct.id, ids, mGoodsCount, mProDialog.mDialog);
            }
        } else if (msg.what == 10077) {//只刷新界面
            Bundle data = msg.getData();
            mAttachmentList = (List<PRODUCT_SELECT_ATTACHMENT>) data.getSerializable("property");
            mGoodsCount = data.getInt("num", 0);
            mDetailView.setProperties(mAttachmentList, mGoodsCount);
        } else if (msg.what == 20007) {//统计事件
            LeancloudUtil.onEvent(getActivity(), eventName,(String)msg.obj);
        } else if (msg.what == 10061) {
            // arg1 1 shows the tab strip and hides the web title; 2 does the reverse. Any other
            // value leaves both unchanged.
            int positon = msg.arg1;
            if (positon == 1) {
                mTabDetailView.setVisibility(View.VISIBLE);
                mWebTitle.setVisibility(View.GONE);
            } else if (positon == 2) {
                mTabDetailView.setVisibility(View.GONE);
                mWebTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Responses are told apart by the exact class of the api object, so a subclass of one of
        // these api types would match no branch.
        if (api.getClass() == EcCartGetApi.class) {
            int num = 0;
            // Sums total_amount over every cart line. Lines with amounts 60 and 45 give 105, which
            // displays as "99+".
            for (int i = 0; i < mCartInfoModel.cart.size(); i++) {
                num += mCartInfoModel.cart.get(i).total_amount;
            }
            if (num > 0) {//显示购物车数量
                // Compares the new number as text with the badge's current text. The animation
                // runs only when they differ, so a stable count does not pulse, though any count
                // above 99 differs from "99+" and pulses.
                if(!(""+num).equals(mCartCount.getText().toString())){
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim);
                    mCartCount.startAnimation(animation);
                }

                if (num>99) {
                    mCartCount.setText("99+");
                }else{
                    mCartCount.setText(""+num);
                }
                mCartCount.setVisibility(View.VISIBLE);
            } else {
                mCartCount.setVisibility(View.GONE);
            }
        } else if (api.getClass() == EcCartAddApi.class) {//添加到购物车
            ToastUtil.toastShow(getActivity(), getResources().getString(R.string.shoping_has_been_added));
            Message msg = new Message();
            msg.what = 10014;
            EventBus.getDefault().post(msg);
            // Re-requests the cart so that the badge reflects the just-added quantity. The result
            // comes back through the EcCartGetApi branch above.
            mCartInfoModel.info(this);//更新购物车数量
        } else if (api.getClass() == EcProductGetApi.class) {//请求商品单条数据
            mProduct = mProductInfoModel.product;
            bindData();
        }

    }
    /**
     * Runs on each product response. A missing product disables both buttons without showing the
     * no-stock tip's usual reason. The pages are still built, with null product data.
     */
    private void bindData() {
        if (mProduct != null) {
            mProduct_count = mProduct.good_stock;
            if(mProduct_count== 0){
                isStort = true;
            }else{
                isStort = false;
            }
            // When stock is 0, both buttons get disabled colours and stop being clickable. When
            // stock is positive, only the tip is hidden, and the buttons keep the styling and
            // clickability set in init.
            if (isStort) {//商品无货和有货判断设置加入购物车和立即购买按钮和提示文字的显示
                mAddCartText.setBackgroundColor(ThemeCenter.getInstance().getDisabledLightColor());
                mAddCartText.setTextColor(ThemeCenter.getInstance().getDisabledBtnTextColor());
                mAddCartText.setClickable(false);

                mBuyText.setBackgroundColor(ThemeCenter.getInstance().getDisabledColor());
                mBuyText.setTextColor(ThemeCenter.getInstance().getDisabledBtnTextColor());
                mBuyText.setClickable(false);
                mNoGoodsTip.setVisibility(View.VISIBLE);
            } else {
                mNoGoodsTip.setVisibility(View.GONE);
            }
        } else {//获取不到商品信息时按钮设置不可点击
            mAddCartText.setBackgroundColor(ThemeCenter.getInstance().getDisabledColor());
            mAddCartText.setTextColor(ThemeCenter.getInstance().getDisabledBtnTextColor());
            mAddCartText.setClickable(false);

            mBuyText.setBackgroundColor(ThemeCenter.getInstance().getDisabledColor());
            mBuyText.setTextColor(ThemeCenter.getInstance().getDisabledBtnTextColor());
            mBuyText.setClickable(false);
            mNoGoodsTip.setVisibility(View.VISIBLE);
        }

        // The list is cleared so that repeated responses do not stack duplicate pages. The add
        // order below produces pages 0 detail, 1 web, 2 comments.
        mViews.clear();
        mDetailView.bindData(mProduct, isStort);
        mViews.add(mDetailView);

        mWebView.bindData(mProduct);
        mViews.add(mWebView);

        mCommentView.bindData(mProduct);
        mViews.add(mCommentView);

        onHeadTabSelected(0);
        // A new adapter is created on each call. Page swipes feed back into onHeadTabSelected so
        // that the header follows the pager.
        mPagerAdapter = new GoodsViewPagerAdapter(getActivity(), mViews);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int page) {
                onHeadTabSelected(page);
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge picks up cart changes made elsewhere.
        // Logged-out users see no badge.
        if (SESSION.getInstance().getIsLogin()) {
            mCartInfoModel.info(this);
        } else {
            mCartCount.setVisibility(View.GONE);
        }
        LeancloudUtil.onFragmentStart(eventName);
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
        mWebView.webViewDestory();
        ActivityUtil.removeAll(getActivity());
    }

    /**
     * Key code 4 is the Android back key. Off page 0 it returns to the summary page, but only once
     * the product has loaded; on page 0 it closes the activity. Every key, back or not, is
     * reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (mViewPager.getCurrentItem() != 0) {
                if (mProduct != null) {
                    onHeadTabSelected(0);
                    mViewPager.setCurrentItem(0);
                }
            } else {
                getActivity().finish();
            }
        }
        return true;
    }
    /**
     * Scans the installed packages one by one for an exact match on the hard-coded package name.
     * Returns false when the list is null or no entry matches.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // Detaches itself on the first layout change, so the listener fires at most once and keeps
        // no reference to this fragment afterwards.
        mView.removeOnLayoutChangeListener(this);
    }

    /**
     * msg is the service telephone from AppDataCenter. Confirming opens the dialer with the number
     * filled in through a tel: URI, and cancelling only dismisses the dialog. Nothing is shown
     * once the fragment is detached.
     */
    private void showMyDialog(final String msg) {
        if(getActivity()!=null){
            final MyDialog  mDialog = new MyDialog(getActivity(),msg);
            mDialog.positive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+msg));
                    // The new-task flag lets the dialer start as its own task from this click
                    // handler.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    mDialog.dismiss();
                }
            });
            mDialog.negative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }
}
