/*
 * Hosts KidsHomeFragment in R.id.contentFrame. A fragment already in that container, as after a
 * recreation, is reused. A new one is created and added only when the lookup finds nothing, which
 * keeps a single copy in the container.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.KidsHomeFragment;

import uikit.component.ActivityUtils;

/**
 * 儿童之家
 */
public class KidsHomeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KidsHomeFragment kidsHomeFragment = (KidsHomeFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (kidsHomeFragment == null) {
            kidsHomeFragment = new KidsHomeFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),kidsHomeFragment, R.id.contentFrame);
        }

    }
}
