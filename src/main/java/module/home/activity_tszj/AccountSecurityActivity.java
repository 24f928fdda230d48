/*
 * Hosts AccountSecurityFragment in the R.id.contentFrame container. onCreate first asks the
 * FragmentManager for a fragment already in that container, which is what survives a recreation
 * such as rotation. Only when that lookup returns null does it create a new fragment and hand it
 * to ActivityUtils.addFragmentToActivity.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.AccountSecurityFragment;

import uikit.component.ActivityUtils;

public class AccountSecurityActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountSecurityFragment accountSecurityFragment = (AccountSecurityFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (accountSecurityFragment == null) {
            accountSecurityFragment = new AccountSecurityFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),accountSecurityFragment, R.id.contentFrame);
        }

    }
}
