/*
 * Hosts MyFansFragment in R.id.contentFrame. onCreate reuses the fragment the FragmentManager
 * restored into that container. It creates and adds a new one only when findFragmentById returns
 * null, so there is never a second copy.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.MyFansFragment;

import uikit.component.ActivityUtils;

public class MyFansActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyFansFragment myFansFragment = (MyFansFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (myFansFragment == null) {
            myFansFragment = new MyFansFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myFansFragment, R.id.contentFrame);
        }

    }

}
