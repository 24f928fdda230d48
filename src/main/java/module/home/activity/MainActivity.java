package module.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment.CategoryTabFragment;
import module.home.fragment.TabProfileFragment;

/** The launcher: the tabs' content area above the bottom bar (main_tab_bar), which switches the tab fragments. */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private CategoryTabFragment mCategoryFragment;
    private TabProfileFragment mProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        tabBar.check(R.id.main_tab_category);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCategoryFragment != null) {
            transaction.hide(mCategoryFragment);
        }
        if (mProfileFragment != null) {
            transaction.hide(mProfileFragment);
        }
        switch (checkedId) {
            case R.id.main_tab_category:
                if (mCategoryFragment == null) {
                    mCategoryFragment = new CategoryTabFragment();
                    transaction.add(R.id.contentFrame, mCategoryFragment);
                } else {
                    transaction.show(mCategoryFragment);
                }
                break;
            case R.id.main_tab_profile:
                if (mProfileFragment == null) {
                    mProfileFragment = new TabProfileFragment();
                    mProfileFragment.hasBack(false);
                    transaction.add(R.id.contentFrame, mProfileFragment);
                } else {
                    transaction.show(mProfileFragment);
                }
                break;
        }
        transaction.commit();
    }
}
