/*
 * Shows three paged lists under a tab strip, in the order all, offline experience and topic.
 * onCreateView builds the page list and gives the ViewPager a FragmentPagerAdapter on the child
 * fragment manager. It then links the TabLayout to the pager and swaps each tab for a custom
 * indicator view. onResume and onPause report the start and end of the "/recommend" page to
 * LeancloudUtil.
 */
package module.home.fragment_tszj;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.fragment_tszj.recommend.AllFragment;
import module.home.fragment_tszj.recommend.OfflineExperienceFragment;
import module.home.fragment_tszj.recommend.TopicFragment;

import shared_service.leancloud.LeancloudUtil;

public class RecommendFragment extends Fragment {
    private View mView;
    private TabLayout mRecommendTablayout;
    private ViewPager mRecommendViewpager;
    /**
     * Kept in step with mFragments: the page title and tab label at position i both come from
     * mTitles[i], so the two arrays must have the same order and length.
     */
    private final String[] mTitles = {"全部", "线下体验", "话题"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mMyPagerAdapter;
    private String mLink;
    private boolean mIsBack;

    public void setLink(String link) {
        this.mLink = link;
    }

    public void setIsBack(boolean isBack) {
        this.mIsBack = isBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tab_recommend, null);
        initView(mView);

        // Clearing first keeps the list at three pages when onCreateView runs again for a
        // recreated view.
        mFragments.clear();
        mFragments.add(new AllFragment());
        mFragments.add(new OfflineExperienceFragment());
        mFragments.add(new TopicFragment());

        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mRecommendViewpager.setAdapter(mMyPagerAdapter);

        mRecommendTablayout.setupWithViewPager(mRecommendViewpager);
        mRecommendTablayout.setTabsFromPagerAdapter(mMyPagerAdapter);

        // Each tab made by setupWithViewPager is removed, and a new tab holding the inflated
        // indicator (text mTitles[i]) is inserted at the same index, so the count stays three.
        // Index 0 is added selected.
        for (int i = 0; i < mFragments.size(); i++) {
            TabLayout.Tab tab = mRecommendTablayout.getTabAt(i);
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tabs_indicator, null);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_main_tab);
            textView.setText(mTitles[i]);
            if(i == 0 ){
                tab.select();
            }
            tab.setCustomView(tabView);
            mRecommendTablayout.removeTabAt(i);
            if (i == 0) {
                mRecommendTablayout.addTab(mRecommendTablayout.newTab().setCustomView(tabView), 0, true);
            } else {
                mRecommendTablayout.addTab(mRecommendTablayout.newTab().setCustomView(tabView), i, false);
            }
        }
        // Maps a selected tab back to the pager page at the same position.
        mRecommendTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mRecommendViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mRecommendTablayout.getTabAt(0).select();
        // With three pages, a limit of 2 keeps every page alive beside the current one, so
        // switching between any two tabs does not rebuild a page.
        mRecommendViewpager.setOffscreenPageLimit(2);

        return mView;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment made in onCreateView rather than a new instance.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    private void initView(View mView) {
        mRecommendTablayout = (TabLayout) mView.findViewById(R.id.recommend_tablayout);
        mRecommendViewpager = (ViewPager) mView.findViewById(R.id.recommend_viewpager);
    }

    @Override
    public void onResume() {
        super.onResume();
        LeancloudUtil.onFragmentStart("/recommend");
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/recommend");
    }
}
