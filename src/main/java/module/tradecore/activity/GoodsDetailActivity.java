/*
 * Hosts the goods detail fragment and hands the back key to it.
 */
package module.tradecore.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.tradecore.fragment.GoodsDetailFragment;

import uikit.component.ActivityUtils;

public class GoodsDetailActivity extends BaseFragmentActivity {
    private GoodsDetailFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment. It is therefore
        // looked up first and created only when absent.
        mFragment = (GoodsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mFragment == null) {
            mFragment = new GoodsDetailFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mFragment, R.id.contentFrame);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips super, so the fragment's return value alone decides whether the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
