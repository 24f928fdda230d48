/*
 * Shows the signed-in user's profile header and menu rows that lead to the profile, follows,
 * collections, orders, cart, addresses, messages, wishlist, points, customer service and settings.
 * On each resume with a login in SESSION, it requests the balance and the user home page through
 * models that report back to OnHttpResponse with the finished api. Without a login it shows a
 * sign-in prompt instead. OnHttpResponse tells the two replies apart by api class and fills the
 * points text, nickname, avatar and the userId that the profile, follow and collection links pass
 * on. EventBus registration and the analytics page timer are paired between onResume and onPause.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.model.AppDataCenter;
import appcore.utility.UserAppConst;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.message.activity.MessageCenterActivity;
import module.brarilia.view.ShopDialog;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model_tszj.MyBalanceTotalModel;
import brarilia.model_tszj.UserHomePageModel;
import brarilia.protocol_tszj.MineBalanceTotalApi;
import brarilia.protocol_tszj.UserHomePageApi;

import uikit.component.ToastUtil;

public class MineFragment extends Fragment implements View.OnClickListener,HttpApiResponse {

    private SimpleDraweeView mHeadportrait;
    private TextView mNickname;
    private TextView mIntegralamount;
    private RelativeLayout mPersonal;
    private RelativeLayout mAttention;
    private RelativeLayout mCollections;
    private RelativeLayout mMessages;
    private RelativeLayout mShoppingcart;
    private RelativeLayout mOrders;
    private RelativeLayout mAddresses;
    private RelativeLayout mWishlist;
    private RelativeLayout mIntegral;
    private RelativeLayout mCustomerservice;
    private RelativeLayout mSettings;
    private View mView;
    private boolean mHasBack = true;
    private UserHomePageModel mUserHomePageModel;
    /**
     * Stays 0 until a UserHomePageApi reply arrives, so any link opened before then passes 0.
     */
    private int userId;
    private SharedPreferences mShared;
    private RelativeLayout mSeeMinePage;
    /**
     * A new model replaces this one on every balance request, and OnHttpResponse reads score from
     * whichever instance was created last.
     */
    private MyBalanceTotalModel myBalanceTotleModel;
    private RelativeLayout mRlMoneyLyaout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine, null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        // initView must run before initListener, which dereferences every view it looks up.
        initView(mView);
        initListener();
        initData();
        return mView;
    }

    private void initListener() {
        mHeadportrait.setOnClickListener(this);
        mNickname.setOnClickListener(this);
        mIntegralamount.setOnClickListener(this);
        mPersonal.setOnClickListener(this);
        mAttention.setOnClickListener(this);
        mCollections.setOnClickListener(this);
        mMessages.setOnClickListener(this);
        mShoppingcart.setOnClickListener(this);
        mOrders.setOnClickListener(this);
        mAddresses.setOnClickListener(this);
        mWishlist.setOnClickListener(this);
        mIntegral.setOnClickListener(this);
        mCustomerservice.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mSeeMinePage.setOnClickListener(this);
    }

    /**
     * Starts a balance request only when the session is logged in; the result comes back through
     * OnHttpResponse.
     */
    private void initData() {
            if (SESSION.getInstance().getIsLogin()) {
                myBalanceTotleModel = new MyBalanceTotalModel(getContext());
                myBalanceTotleModel.getBalance(this);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both remote requests need a login. Each builds a fresh model and passes this fragment as
        // the response callback.
        if (SESSION.getInstance().getIsLogin()) {
            myBalanceTotleModel = new MyBalanceTotalModel(getContext());
            myBalanceTotleModel.getBalance(this);
        }
        // Paired with onFragmentEnd in onPause, so the /mine timer spans only the resumed period.
        LeancloudUtil.onFragmentStart("/mine");
        // The isregister check stops repeated resumes from registering twice. onPause unregisters,
        // so events arrive only while this fragment is resumed.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        if (SESSION.getInstance().getIsLogin()) {
            mUserHomePageModel = new UserHomePageModel(getActivity());
            // Requests the session user's home page; the reply sets the nickname, avatar and
            // userId.
            mUserHomePageModel.getUserHomePage(this, SESSION.getInstance().getUserId());
        } else {
            // When logged out, a placeholder avatar and sign-in text stand in for profile data.
            setUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/mine");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object event) {
        Message message = (Message) event;
        if (message.what == 10014) {
        }
    }


    private void initView(View mView) {
        mHeadportrait = (SimpleDraweeView) mView.findViewById(R.id.headportrait);
        mNickname = (TextView) mView.findViewById(R.id.nickname);
        mIntegralamount = (TextView) mView.findViewById(R.id.integralamount);
        mPersonal = (RelativeLayout) mView.findViewById(R.id.personal);
        mAttention = (RelativeLayout) mView.findViewById(R.id.attention);
        mCollections = (RelativeLayout) mView.findViewById(R.id.collections);
        mMessages = (RelativeLayout) mView.findViewById(R.id.messages);
        mShoppingcart = (RelativeLayout) mView.findViewById(R.id.shoppingcart);
        mOrders = (RelativeLayout) mView.findViewById(R.id.orders);
        mAddresses = (RelativeLayout) mView.findViewById(R.id.addresses);
        mWishlist = (RelativeLayout) mView.findViewById(R.id.wishlist);
        mIntegral = (RelativeLayout) mView.findViewById(R.id.integral);
        mCustomerservice = (RelativeLayout) mView.findViewById(R.id.customerservice);
        mSettings = (RelativeLayout) mView.findViewById(R.id.settings);
        mSeeMinePage = (RelativeLayout) mView.findViewById(R.id.personal);
        mRlMoneyLyaout= (RelativeLayout) mView.findViewById(R.id.rl_money_layout);
    }

    private void setUserInfo() {
        mHeadportrait.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.despair_icon_search_disabled));
        mNickname.setText(getActivity().getString(R.string.plase_signIn));
    }

    @Override
    public void onClick(View v) {
        // Only the ids below react. Registered views without a case, such as the nickname and
        // points text, fall through the switch and do nothing.
        switch (v.getId()) {
            //个人主页
            case R.id.personal:
            // personal and headportrait share one branch. Logged-out users go to the login screen
            // with the push_buttom animations, while logged-in users open their own page using the
            // userId from the last home page reply.
            case R.id.headportrait:
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    DeepLinkingUtils.gotoMinePage(getActivity(),userId,false,true);

                }
                break;
            //我的关注
            case R.id.attention:
                // These links don't check login and pass userId, which is still 0 if no home page
                // reply has arrived.
                DeepLinkingUtils.gotoMineAttention(getActivity(),userId,false);
                break;
            //我的收藏
            case R.id.collections:
                DeepLinkingUtils.gotoMineCollect(getActivity(),userId,false);
                break;
            //我的订单
            case R.id.orders:
                // The order, cart, address, wishlist, points and settings links pass null where
                // the profile links pass userId.
                DeepLinkingUtils.gotoOrderAll(getActivity(),null,false);
                break;
            //查看购物车
            case R.id.shoppingcart:
                DeepLinkingUtils.gotoCart(getActivity(),null,false);
                break;
            //收货地址
            case R.id.addresses:
                DeepLinkingUtils.gotoAddressAll(getActivity(),null,false);
                break;
            //系统消息
            case R.id.messages:
                Intent intentMessage = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intentMessage);
                break;
            //心愿清单
            case R.id.wishlist:
                DeepLinkingUtils.gotoFavoriteProduct(getActivity(),null,false);
                break;
            //我的积分
            case R.id.integral:
                DeepLinkingUtils.gotoScoreAll(getActivity(),null,false);
                break;
            //客户服务
            case R.id.customerservice:
                // The number comes from AppDataCenter. A null or empty value only shows a toast
                // and opens nothing.
                final String tel = AppDataCenter.getInstance().getTelephone();
                if(TextUtils.isEmpty(tel)){
                    ToastUtil.toastShow(getActivity(),"未能获取到联系方式");
                }else{
                    // Only logged-in users get the call dialog. Others are sent to login and must
                    // tap again afterwards, because no pending action is kept.
                    if (SESSION.getInstance().getIsLogin()) {
                        // The dialog shows a call title, the number as its body, and cancel and
                        // confirm buttons. Its title and buttons are public fields, which is why
                        // the bold style and listeners are set from here.
                        final ShopDialog mDialog = new ShopDialog(getContext(), getResources().getString(R.string.make_a_phone_call), ""+tel, getResources().getString(R.string.cancel),getResources().getString(R.string.confirm));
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
                                // ACTION_DIAL opens the dialer with the number filled in. Unlike
                                // ACTION_CALL it needs no CALL_PHONE permission, which is never
                                // asked for at run time.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                getContext().startActivity(intent);
                            }
                        });
                        mDialog.show();
                    } else {
                        Intent intent = new Intent(getContext(), UserLoginActivity.class);
                        getContext().startActivity(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                    }
                }
                break;
            //设置
            case R.id.settings:
                DeepLinkingUtils.gotoSetting(getActivity(), null, false);
                break;
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Replies are matched on exact api class, so a subclass of either api would match neither
        // branch.
        if (api.getClass() == MineBalanceTotalApi.class) {
            // When the balance arrives, the money row turns invisible but keeps its space, and
            // only the points score is shown.
            mRlMoneyLyaout.setVisibility(View.INVISIBLE);
            // For example, a score of 120 gives the points label followed by 120.
            mIntegralamount.setText("积分 "+myBalanceTotleModel.score);
        }else if (api.getClass() == UserHomePageApi.class) {
            mNickname.setText(mUserHomePageModel.mHomePage.nickname);
            mHeadportrait.setImageURI(Uri.parse(mUserHomePageModel.mHomePage.img));
            // The profile, follow and collection links read this value on later taps.
            userId = mUserHomePageModel.mHomePage.user_id;
        }
    }
}
