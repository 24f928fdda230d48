/*
 * Hosts MinePageFragment in R.id.contentFrame. onCreate reuses the fragment the FragmentManager
 * already holds for that container, for example after rotation. It creates and adds a new one only
 * when none is found.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.MinePageFragment;

import uikit.component.ActivityUtils;

public class MinePageActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MinePageFragment minePageFragment = (MinePageFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (minePageFragment == null) {
            minePageFragment = new MinePageFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), minePageFragment, R.id.contentFrame);
        }

    }

}
