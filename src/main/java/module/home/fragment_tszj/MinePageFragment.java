/*
 * Shows a user's public page. A header with avatar, nickname, follow and fan counts, points and
 * signature sits above a tab strip and a pager holding an article page and a collection page. The
 * user id comes from the host activity's intent extra "uid", defaulting to 0. Each resume requests
 * that user's home page, and OnHttpResponse fills the header and makes the follow and fan counts
 * open lists for that user. The pager's adapter reads the shared mFragments list through the child
 * manager, and the tabs are then rebuilt with custom indicator views. EventBus registration and
 * the analytics page timer are paired between onResume and onPause.
 */
package module.home.fragment_tszj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import appcore.utility.UserAppConst;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.home.activity_tszj.MyAttentionActivity;
import module.home.activity_tszj.MyFansActivity;
import module.home.fragment_tszj.user_pager.MineArticleFragment;
import module.home.fragment_tszj.user_pager.MineCollectFragment;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model_tszj.UserHomePageModel;
import brarilia.protocol_tszj.USER_HOMEPAGE;
import brarilia.protocol_tszj.UserHomePageApi;

public class MinePageFragment extends Fragment implements View.OnClickListener,HttpApiResponse {

    private ImageView mCommentLeftBack;
    private TextView mCommentTitle;
    private boolean mHasBack = true;
    private View view;
    private SimpleDraweeView mHeadportrait;
    private TextView mNickname;
    private TextView mIntegralamount;
    /**
     * Read once per view creation from the host activity's intent; it is 0 when the extra is
     * absent.
     */
    private int uid;
    private UserHomePageModel mUserHomePageModel;
    private SharedPreferences mShared;
    private TextView mAttentionNum;
    private TextView mFansNum;
    private TextView mMinePagerSignature;
    private TabLayout mMinePagerTab;
    private ViewPager mMinePagerPager;
    /**
     * Indexed by page position, so it must hold at least as many entries as mFragments;
     * getPageTitle and the tab loop index both arrays the same way.
     */
    private final String[] mTitles = {
            "文章", "收藏"
    };

    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Filled by initData, article first and collection second, which fixes the page order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_pager,null);
        uid = getActivity().getIntent().getIntExtra("uid",0);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        initView(view);
        initListener();
        // Must exist before onResume, which calls getUserHomePage on it.
        mUserHomePageModel = new UserHomePageModel(getActivity());
        initData();
        // For each page, the tab made by setupWithViewPager first gets a custom view with its
        // title. That tab is then removed and a new tab carrying the same view is inserted at the
        // same index, with the first one added selected. Removing and inserting at i keeps the tab
        // count equal to the page count: two pages end with two custom tabs.
        for (int i = 0; i < mFragments.size(); i++) {
            final TabLayout.Tab tab = mMinePagerTab.getTabAt(i);
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tabs_indicator, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_main_tab);
            textView.setText(mTitles[i]);
            if (i == 0) {
                tab.select();
            }
            tab.setCustomView(view);
            mMinePagerTab.removeTabAt(i);
            if (i == 0) {
                mMinePagerTab.addTab(mMinePagerTab.newTab().setCustomView(view), 0, true);
            } else {
                mMinePagerTab.addTab(mMinePagerTab.newTab().setCustomView(view), i, false);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LeancloudUtil.onFragmentStart("/mine");
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        // Requested again on every resume, so the header is reloaded when returning from the fan
        // or follow lists.
        mUserHomePageModel.getUserHomePage(this,uid);
    }


    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/mine");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initData() {
        mCommentTitle.setText(R.string.mine_pager);
        // Clearing first keeps the list at exactly two pages when the view is built again.
        mFragments.clear();
        mFragments.add(new MineArticleFragment());
        mFragments.add(new MineCollectFragment());
        // FragmentPagerAdapter keeps instances for the lifetime of this fragment's child manager.
        // getCount and getItem read mFragments directly, so it is refilled only with a new view.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mMinePagerPager.setAdapter(mMyPagerAdapter);
        // setupWithViewPager creates one tab per page title. setTabsFromPagerAdapter then rebuilds
        // the tabs from the same adapter before the custom views replace them.
        mMinePagerTab.setupWithViewPager(mMinePagerPager);
        mMinePagerTab.setTabsFromPagerAdapter(mMyPagerAdapter);

    }

    private void initListener() {
        mCommentLeftBack.setOnClickListener(this);
        mIntegralamount.setOnClickListener(this);
        mMinePagerSignature.setOnClickListener(this);
    }

    public void onEvent(Object event) {
        Message message = (Message) event;
        if (message.what == 10014) {
        }
    }

    private void initView(View mView) {
        mCommentLeftBack = (ImageView) mView.findViewById(R.id.comment_left_back);
        mCommentTitle = (TextView) mView.findViewById(R.id.comment_title);
        mHeadportrait = (SimpleDraweeView) mView.findViewById(R.id.headportrait);
        mNickname = (TextView) mView.findViewById(R.id.nickname);
        mIntegralamount = (TextView) mView.findViewById(R.id.integralamount);
        mAttentionNum = (TextView) mView.findViewById(R.id.attention_num);
        mFansNum = (TextView) mView.findViewById(R.id.fans_num);
        mMinePagerSignature = (TextView) mView.findViewById(R.id.mine_pager_signature);
        mMinePagerTab = (TabLayout) mView.findViewById(R.id.mine_pager_tab);
        mMinePagerPager = (ViewPager) mView.findViewById(R.id.mine_pager_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow, points and signature are registered in initListener. The last two
        // just show a toast.
        switch (v.getId()){
            case R.id.comment_left_back:
                getActivity().finish();
                break;
            case R.id.integralamount:
                Toast.makeText(getActivity(), "积分", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_pager_signature:
                Toast.makeText(getActivity(), "签名", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == UserHomePageApi.class) {
            // A null page only shows an empty-data toast and leaves the header as it was.
            if(mUserHomePageModel.mHomePage == null){
                Toast.makeText(getActivity(), "空数据", Toast.LENGTH_SHORT).show();
            }else{

                final USER_HOMEPAGE homePage = mUserHomePageModel.mHomePage;
                mHeadportrait.setImageURI(Uri.parse(homePage.img));
                mNickname.setText(homePage.nickname);
                // Counts are appended to fixed labels; an interest_count of 3 gives the follow
                // label followed by 3.
                mAttentionNum.setText("关注 " + homePage.interest_count);
                mFansNum.setText("粉丝 " + homePage.fans_count);
                mIntegralamount.setText("积分 " + homePage.pay_points);

                // An empty signature is replaced by a placeholder line.
                if(homePage.idiograph.equals(""))
                {
                    mMinePagerSignature.setText("这家伙很懒，什么也没写。。。");
                }else {
                    mMinePagerSignature.setText(homePage.idiograph);
                }

                // These listeners are set only after a successful reply, so the counts can't be
                // tapped before one arrives. Each reply replaces them, and they capture homePage
                // so the list opened belongs to the user shown.
                mFansNum.setOnClickListener(new View.OnClickListener() {
                    Intent intent;

                    @Override
                    public void onClick(View v) {
                        intent = new Intent(getActivity(), MyFansActivity.class);
                        // The target screen receives the user under the key "id", not "uid".
                        intent.putExtra("id", homePage.user_id);
                        startActivity(intent);
                    }
                });

                mAttentionNum.setOnClickListener(new View.OnClickListener() {
                    Intent intent;

                    @Override
                    public void onClick(View v) {
                        intent = new Intent(getActivity(), MyAttentionActivity.class);
                        intent.putExtra("id", homePage.user_id);
                        startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * getItem hands back the instances already in mFragments by position and never constructs
     * pages itself. getPageTitle reads mTitles at that same position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
