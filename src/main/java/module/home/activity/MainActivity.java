/*
 * Switches among five tab fragments in contentFrame as the bottom RadioGroup changes. A fragment
 * is created the first time its tab is checked and is tagged with the tab's id as a string.
 * onCreate looks those tags up so that restored fragments are reused, then checks the home tab.
 * Each switch hides every other existing fragment and shows or adds the chosen one, all in a
 * single transaction.
 */
package module.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment.CategoryTabFragment;
import module.home.fragment.TabProfileFragment;
import module.home.fragment_tszj.KidsHomeFragment;
import module.home.fragment_tszj.MainFragment;
import module.home.fragment_tszj.MineFragment;

/** The launcher: the tabs' content area above the bottom bar (main_tab_bar), which switches the tab fragments. */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The order only sets the index into mTabs; each id also serves as its fragment's tag.
     */
    private static final int[] TABS = {R.id.main_tab_home, R.id.main_tab_kids, R.id.main_tab_category,
            R.id.main_tab_profile, R.id.main_tab_mine};
    private final Fragment[] mTabs = new Fragment[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TABS.length; i++) {
            // A restored activity takes back the tabs that its manager restored, instead of adding new ones.
            mTabs[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(TABS[i]));
        }
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        // Fires onCheckedChanged when home is not already checked, which puts the first fragment
        // on screen.
        tabBar.check(R.id.main_tab_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Tabs never opened are still null and are skipped.
            if (TABS[i] != checkedId) {
                if (mTabs[i] != null) {
                    transaction.hide(mTabs[i]);
                }
            } else if (mTabs[i] == null) {
                mTabs[i] = newTab(checkedId);
                transaction.add(R.id.contentFrame, mTabs[i], String.valueOf(checkedId));
            } else {
                transaction.show(mTabs[i]);
            }
        }
        transaction.commit();
    }

    private Fragment newTab(int tabId) {
        switch (tabId) {
            case R.id.main_tab_home:
                return new MainFragment();
            case R.id.main_tab_kids:
                KidsHomeFragment kids = new KidsHomeFragment();
                kids.hasBack(false);
                return kids;
            case R.id.main_tab_category:
                return new CategoryTabFragment();
            case R.id.main_tab_profile:
                TabProfileFragment profile = new TabProfileFragment();
                profile.hasBack(false);
                return profile;
            // Any id not listed above, including main_tab_mine, gets MineFragment.
            default:
                return new MineFragment();
        }
    }
}
