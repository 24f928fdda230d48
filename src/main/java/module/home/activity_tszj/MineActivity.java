/*
 * Hosts MineFragment in R.id.contentFrame and closes with the push_left animations when back is
 * pressed.
 */
package module.home.activity_tszj;

import android.os.Bundle;
import android.view.KeyEvent;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import foundation.activeandroid.util.Log;

import module.home.fragment_tszj.MineFragment;

import uikit.component.ActivityUtils;

public class MineActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MineFragment mineFragment = (MineFragment)getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),mineFragment, R.id.contentFrame);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back logs, then finishes with the push_left_in and push_left_out transition.
        // overridePendingTransition is called right after finish() so the transition applies to
        // this exit. Every key, back included, is then still passed to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("TAG","back事件");
            CloseActivity();
        }
        return super.onKeyDown(keyCode,event);
    }
    protected void CloseActivity(){
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
