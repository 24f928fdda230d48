/*
 * Shows search results for one query in three tabs (article, goods, users), and lets the user run
 * a new query from the same screen. onCreateView opens two preference files and then calls
 * initView, initFragment and initData in that order. initData needs the tabs that initFragment's
 * pager setup creates. When Enter is pressed, the word is written back into the host intent and
 * added to the search history. It is then posted on the EventBus as a Message with what 10084. The
 * fragment is registered on the EventBus only between onResume and onPause.
 */
package module.home.fragment_tszj;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.utility.UserAppConst;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import module.home.activity_tszj.SeekActivity;
import module.home.activity_tszj.SeekDetailActivity;
import module.home.fragment_tszj.seek_detail.SeekArticleFragment;
import module.home.fragment_tszj.seek_detail.SeekGoodsFragment;
import module.home.fragment_tszj.seek_detail.SeekUsersFragment;

import shared_service.leancloud.LeancloudUtil;

public class SeekDetailFragment extends Fragment {
    private View mView;
    private boolean mHasBack = true;
    private EditText mSeekEditSearch;
    private ImageView mIvSeekCancel;
    private RelativeLayout mRlSeekSearch;
    private ImageView mSeekIconClearText;
    private TextView mSeekCancel;
    private TabLayout mRecommendTablayout;
    private ViewPager mRecommendViewpager;
    /**
     * Labels the pages in the same order as mFragments; getPageTitle and the custom tab views both
     * index into it.
     */
    private final String[] mTitles = {"文章", "商品", "用户"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mMyPagerAdapter;
    private SharedPreferences spf;
    private SharedPreferences mShared;

    public void hasBack(boolean hasBack) {
        this.mHasBack = hasBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_seek_detail, null);
        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA, Context.MODE_PRIVATE);
        // Holds the history of submitted words as a string set under the key "name".
        spf = getActivity().getSharedPreferences("search_history", Context.MODE_PRIVATE);
        initView(mView);
        initFragment();
        initData();
        return mView;
    }

    private void initData() {
        // Every tab from the pager is swapped for one holding the inflated indicator view. The new
        // tab goes back at the same index, and index 0 is added selected, so the article tab is
        // the default.
        for (int i = 0; i < mFragments.size(); i++) {
            TabLayout.Tab tab = mRecommendTablayout.getTabAt(i);
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tabs_indicator, null);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_main_tab);
            textView.setText(mTitles[i]);
            tab.setCustomView(tabView);
            mRecommendTablayout.removeTabAt(i);
            if (i == 0) {
                mRecommendTablayout.addTab(mRecommendTablayout.newTab().setCustomView(tabView), 0, true);
            } else {
                mRecommendTablayout.addTab(mRecommendTablayout.newTab().setCustomView(tabView), i, false);
            }
        }
        mIvSeekCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        initClearEditText();
        // Only when the host is SeekDetailActivity does the FROM_PAGE extra pick the starting tab:
        // the article page keeps tab 0 and the goods page moves to tab 1. A missing or other value
        // keeps the article tab.
        if (getActivity() instanceof SeekDetailActivity) {
            String page = getActivity().getIntent().getStringExtra(SeekActivity.FROM_PAGE);
            if (page != null) {
                switch (page) {
                    case SeekActivity.FROM_PAGE_ARTICLE:
                        TabLayout.Tab tab0 = mRecommendTablayout.getTabAt(0);
                        if (tab0 != null) {
                            tab0.select();
                        }
                        break;
                    case SeekActivity.FROM_PAGE_GOOD:
                        TabLayout.Tab tab = mRecommendTablayout.getTabAt(1);
                        if (tab != null) {
                            tab.select();
                        }
                        break;
                }
            }
        }
    }

    private void initFragment() {
        // Clearing first keeps exactly three pages if the view is created again.
        mFragments.clear();
        mFragments.add(new SeekArticleFragment());
        mFragments.add(new SeekGoodsFragment());
        mFragments.add(new SeekUsersFragment());

        // The pages live in this fragment's child manager, so they come back with its view.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mRecommendViewpager.setAdapter(mMyPagerAdapter);
        mRecommendTablayout.setupWithViewPager(mRecommendViewpager);
        mRecommendTablayout.setTabsFromPagerAdapter(mMyPagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This analytics start for "/seekdetail" pairs with the end call in onPause.
        LeancloudUtil.onFragmentStart("/seekdetail");
        // Because registration ends in onPause, events posted while the screen is paused are not
        // delivered here.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/seekdetail");
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Object event) {
        // Each delivered event is treated as an android.os.Message and switched on its what code.
        Message message = (Message) event;
        switch (message.what) {
            case 10014:
                break;
        }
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
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private void initView(View mView) {
        mSeekEditSearch = (EditText) mView.findViewById(R.id.seek_edit_search);
        mRlSeekSearch = (RelativeLayout) mView.findViewById(R.id.seek_icon_search_rl);
        mSeekIconClearText = (ImageView) mView.findViewById(R.id.seek_icon_clear_text);
        mSeekIconClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher from initClearEditText, which then hides
                // this icon.
                mSeekEditSearch.getText().clear();
            }

        });
        mSeekCancel = (TextView) mView.findViewById(R.id.seek_cancel);
        mIvSeekCancel = (ImageView) mView.findViewById(R.id.iv_search_back);
        mRecommendTablayout = (TabLayout) mView.findViewById(R.id.tab_search);
        mRecommendViewpager = (ViewPager) mView.findViewById(R.id.recommend_viewpager);
        // The box starts with the host intent's "search_word" extra, and the clear icon is shown
        // at once. After that, the watcher shows the icon only while the box has text.
        mSeekEditSearch.setText(getActivity().getIntent().getStringExtra("search_word"));
        mSeekIconClearText.setVisibility(View.VISIBLE);
        mSeekEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up, so matching ACTION_UP handles each
                // Enter press once. Returning false leaves the event to the EditText's other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Writing the word back into the host intent means later reads of
                    // "search_word" see the newest query.
                    getActivity().getIntent().putExtra("search_word", mSeekEditSearch.getText().toString());
                    //保存搜索过的内容
                    Set<String> list_hisitory = new HashSet<String>();
                    // The set returned by getStringSet must not be changed, so it is copied into a
                    // new HashSet before adding. A word is saved only while fewer than 20 are
                    // stored: with 19 entries it becomes the 20th, and after that no new word is
                    // added. A repeated word adds nothing, because the set holds each word once.
                    list_hisitory = new HashSet<String>(spf.getStringSet("name", list_hisitory));
                    if (list_hisitory.size() < 20) {
                        list_hisitory.add(mSeekEditSearch.getText().toString());
                        spf.edit().putStringSet("name", list_hisitory).commit();
                    }
                    // Any registered subscriber receives the query text as obj under what 10084.
                    Message msg = new Message();
                    msg.what = 10084;
                    msg.obj = mSeekEditSearch.getText().toString();
                    EventBus.getDefault().post(msg);
                }
                return false;
            }
        });
        mSeekCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the cancel text and the back arrow just finish the host activity.
                getActivity().finish();
            }
        });

    }

    private void initClearEditText() {
        mSeekEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the search
                // box does not shift as text appears or is cleared.
                if (mSeekEditSearch.getText().length() > 0) {
                    mSeekIconClearText.setVisibility(View.VISIBLE);
                } else {
                    mSeekIconClearText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
