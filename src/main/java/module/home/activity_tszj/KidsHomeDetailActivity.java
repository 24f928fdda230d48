/*
 * Hosts KidsHomeDetailFragment in R.id.contentFrame and keeps it in a field so the back key can
 * reach it.
 */
package module.home.activity_tszj;

import android.os.Bundle;
import android.view.KeyEvent;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.KidsHomeDetailFragment;

import uikit.component.ActivityUtils;

public class KidsHomeDetailActivity extends BaseFragmentActivity{
    private KidsHomeDetailFragment kidsHomeDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kidsHomeDetailFragment= (KidsHomeDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if(kidsHomeDetailFragment==null){
            kidsHomeDetailFragment=new KidsHomeDetailFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),kidsHomeDetailFragment,R.id.contentFrame);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back the fragment's exit() runs before finish(), so it acts while the activity is
        // still alive. Every key returns true, so none falls through to the default onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            kidsHomeDetailFragment.exit();
            finish();
        }
        return true;

    }
}
