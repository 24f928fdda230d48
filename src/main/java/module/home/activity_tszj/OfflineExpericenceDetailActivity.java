/*
 * Hosts OfflineExpericenceDetaiFragment in R.id.contentFrame and sets no title or listener itself.
 * onCreate checks the container first, so a fragment restored after a recreation is reused. A new
 * one is added only when the lookup comes back null.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.OfflineExpericenceDetaiFragment;

import uikit.component.ActivityUtils;

//线下体验详情
public class OfflineExpericenceDetailActivity extends BaseFragmentActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OfflineExpericenceDetaiFragment offlineExpericenceDetaiFragment = (OfflineExpericenceDetaiFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (offlineExpericenceDetaiFragment == null) {
            offlineExpericenceDetaiFragment = new OfflineExpericenceDetaiFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), offlineExpericenceDetaiFragment, R.id.contentFrame);
        }


    }

}
