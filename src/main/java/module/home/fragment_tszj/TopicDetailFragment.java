/*
 * Shows one topic. A collapsing header holds a background image, label, title, text, participant
 * count and a row of user icons, and below it a two-tab pager with SelectContentFragment and
 * UpToDateFragment. onCreateView reads topic_id from the host activity's intent, sets up the
 * views, the pager and custom tabs, and asks RecommendTopicDetailModel for the detail.
 * OnHttpResponse fills the header once the RecommendTopicDetailApi reply arrives. The join button
 * leads to login or to PublishActivity with the same topic_id, and tapping the background image
 * closes the host activity. EventBus registration and analytics tracking follow onResume and
 * onPause.
 */
package module.home.fragment_tszj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.utility.UserAppConst;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.home.activity_tszj.PublishActivity;
import module.home.adapter_tszj.UserImageListRecyclerAdapter;
import module.home.fragment_tszj.topic_detail.SelectContentFragment;
import module.home.fragment_tszj.topic_detail.UpToDateFragment;
import module.home.view_tszj.FullyLinearLayoutManager;
import module.user.activity.UserLoginActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.SESSION;
import brarilia.model_tszj.RecommendTopicDetailModel;
import brarilia.protocol_tszj.RecommendTopicDetailApi;
import brarilia.protocol_tszj.TOPIC_INFO_DETAIL;

/**
 * {@hide 话题的详情 UI}
 */
public class TopicDetailFragment extends Fragment implements HttpApiResponse, View.OnClickListener {

    private View mView;
    private SimpleDraweeView mTopicDetailBgImg;       //title的背景图
    private TextView mTopicDetalLable;                //title的标签
    private TextView mTopicDetalTitle;                //title
    private TextView mTopicDetalContent;              //details内容
    private RecyclerView mTopicDetailUserIconRecycler;//用户icon的展示
    private TextView mTopicDetailJoinNum;             //参与人数
    private TabLayout mTopicDetailLtabs;             //精选内容和最新内容的展示头
    private ViewPager mTopicDetailViewpager;          //对应tab的内容 fragment
    private RecommendTopicDetailModel mRecommendTopicDetailModel;
    private UserImageListRecyclerAdapter mUserImageListRecyclerAdapter;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private boolean mHasBack = true;
    private Intent mIntent;
    private Button mTopicDetailJoinUs;
    /**
     * Cleared and refilled in each onCreateView, so a recreated view still has exactly two pages.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as the pages in mFragments.
     */
    private final String[] mTitles = {"精选内容", "最新内容"};
    public void hasBack(boolean isBack) {
        this.mHasBack = isBack;
    }
    private SharedPreferences mShared;
    private ImageView mTopicBackIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_topic_detail, null);
        // Setting any listener, even null, makes the root clickable. Touches on empty header space
        // are then used here instead of reaching views below.
        mView.setOnClickListener(null);

        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        mIntent = getActivity().getIntent();
        // Defaults to 0 when the host intent lacks "topic_id", and that 0 is then sent to
        // getTopicDetail.
        int topic_id = mIntent.getIntExtra("topic_id", 0);
        mTopicDetailBgImg = (SimpleDraweeView) mView.findViewById(R.id.topic_detail_bg_img);
        //返回按钮
        mTopicBackIcon = (ImageView)mView.findViewById(R.id.topic_back_icon);
        mTopicDetalLable = (TextView) mView.findViewById(R.id.topic_detal_lable);
        mTopicDetalTitle = (TextView) mView.findViewById(R.id.topic_detal_title);
        mTopicDetalContent = (TextView) mView.findViewById(R.id.topic_detal_content);
        mTopicDetailUserIconRecycler = (RecyclerView) mView.findViewById(R.id.topic_detail_user_icon_recycler);
        mTopicDetailJoinNum = (TextView) mView.findViewById(R.id.topic_detail_join_num);

        mTopicDetailLtabs = (TabLayout) mView.findViewById(R.id.topic_detail_ltabs);
        mTopicDetailViewpager = (ViewPager) mView.findViewById(R.id.topic_detail_viewpager);
        mTopicDetailJoinUs = (Button) mView.findViewById(R.id.topic_detail_join_us);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) mView.findViewById(R.id.topic_detail_collasping);
        // ARGB colors: opaque yellow while the header is expanded, opaque white once it collapses.
        mCollapsingToolbarLayout.setExpandedTitleColor(0xFFFFFF00);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xFFFFFFFF);
        // 展示用户icon的容器
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopicDetailUserIconRecycler.setLayoutManager(fullyLinearLayoutManager);
        // Stays empty until the first detail response creates the adapter; a new view takes it back.
        mTopicDetailUserIconRecycler.setAdapter(mUserImageListRecyclerAdapter);
        mTopicDetailBgImg.setOnClickListener(this);
        mTopicDetailJoinUs.setOnClickListener(this);

        //向fragments中添加选中更多和最新状态内容
        mFragments.clear();
        mFragments.add(new SelectContentFragment());
        mFragments.add(new UpToDateFragment());
        //实例mMyPagerAdapter
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mTopicDetailViewpager.setAdapter(mMyPagerAdapter);
        // Creates the tabs from the adapter's page titles, so the loop below finds tabs at indexes
        // 0 and 1.
        mTopicDetailLtabs.setupWithViewPager(mTopicDetailViewpager);
        mTopicDetailLtabs.setTabsFromPagerAdapter(mMyPagerAdapter);
        mRecommendTopicDetailModel = new RecommendTopicDetailModel(getActivity());
        // Asynchronous request. The header stays empty until OnHttpResponse runs.
        mRecommendTopicDetailModel.getTopicDetail(this, topic_id);
//        为TabLayout 添加自定义的样式，让其集合当前风格

        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = mTopicDetailLtabs.getTabAt(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tabs_indicator, null);
            final TextView tv = (TextView) view.findViewById(R.id.tv_main_tab);
            tv.setText(mTitles[i]);
            if (i == 0) {
                tab.select();
            }
            tab.setCustomView(view);
            mTopicDetailLtabs.removeTabAt(i);
            if (i == 0) {
                mTopicDetailLtabs.addTab(mTopicDetailLtabs.newTab().setCustomView(view), 0, true);
            } else {
                mTopicDetailLtabs.addTab(mTopicDetailLtabs.newTab().setCustomView(view), i, false);
            }
        }

        return mView;
    }
    @Override
    public void OnHttpResponse(HttpApi api) {
        // Reacts only to the topic-detail reply and ignores any other api reply sent to this
        // callback.
        if (api.getClass() == RecommendTopicDetailApi.class) {
            TOPIC_INFO_DETAIL topic_info_detail = mRecommendTopicDetailModel.topic_detail;
            mCollapsingToolbarLayout.setTitle(topic_info_detail.title);
            mTopicDetalTitle.setText(topic_info_detail.title);
            mTopicDetalLable.setText(topic_info_detail.label);
            mTopicDetalContent.setText(topic_info_detail.content);
            // A join_count of 12, for example, shows as "12人参与".
            mTopicDetailJoinNum.setText(topic_info_detail.join_count + "人参与");
            mTopicDetailBgImg.setImageURI(Uri.parse(topic_info_detail.img));
            // The first reply creates the adapter over the model's topic_detail. Later replies
            // copy only the users list into the object the adapter holds, then redraw it.
            if (mUserImageListRecyclerAdapter == null) {
                mUserImageListRecyclerAdapter = new UserImageListRecyclerAdapter(getActivity(), mRecommendTopicDetailModel.topic_detail);
                mTopicDetailUserIconRecycler.setAdapter(mUserImageListRecyclerAdapter);
            } else {
                mUserImageListRecyclerAdapter.mTOPIC_info_details.users = mRecommendTopicDetailModel.topic_detail.users;
                mUserImageListRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_detail_join_us:
            /**
             * {@hide 点击发布按钮进入发布界面}
             */
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    getContext().startActivity(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    Intent intent = new Intent(getActivity(), PublishActivity.class);
                    intent.putExtra("title", "参与话题");
                    // Reads topic_id from the host intent again, with the same default of 0.
                    intent.putExtra("topic_id", mIntent.getIntExtra("topic_id", 0));
                    startActivity(intent);
                }
                break;
            case R.id.topic_detail_bg_img:
                // Tapping the background image works as back and closes the whole host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    //适配器
    private MyPagerAdapter mMyPagerAdapter;

    /**
     * Serves the pages from mFragments and the titles from mTitles, both indexed by position. Both
     * lists must stay the same length.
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
    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics for "/topicdetail". onPause ends it, so every resume/pause pair is
        // counted once.
        LeancloudUtil.onFragmentStart("/topicdetail");
        // onResume can run many times, so the isregister check keeps the fragment from registering
        // twice. onPause makes the matching check before unregistering.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/topicdetail");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Gets EventBus posts only while resumed. Each one is cast to Message.
     */
    public void onEvent(Object object) {
        Message msg = (Message)object;
        if(msg.what == 10014){
        }
    }


}
