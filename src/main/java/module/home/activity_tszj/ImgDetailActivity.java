/*
 * Hosts ImgDetailFragment in R.id.contentFrame and lets the fragment's exit() run before the
 * activity closes on back.
 */
package module.home.activity_tszj;

import android.os.Bundle;
import android.view.KeyEvent;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.ImgDetailFragment;

import uikit.component.ActivityUtils;

public class ImgDetailActivity extends BaseFragmentActivity {
    private ImgDetailFragment imgDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgDetailFragment = (ImgDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if(imgDetailFragment == null){
            imgDetailFragment = new ImgDetailFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), imgDetailFragment, R.id.contentFrame);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls exit() on the fragment held since onCreate, then finish(). Returning true for
        // every key means no key, back included, reaches the default onKeyDown handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imgDetailFragment.exit();
            finish();
        }
        return true;

    }
}
