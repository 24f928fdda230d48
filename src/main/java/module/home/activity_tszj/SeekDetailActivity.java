/*
 * Hosts SeekDetailFragment in R.id.contentFrame. It reuses the fragment the FragmentManager holds
 * after a recreation and adds a new one only when the lookup is null.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.SeekDetailFragment;

import uikit.component.ActivityUtils;

/**
 * 功能描述:搜搜素推荐列表Activity
 *
 */
public class SeekDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SeekDetailFragment seekDetailFragment = (SeekDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (seekDetailFragment == null) {
            seekDetailFragment = new SeekDetailFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), seekDetailFragment, R.id.contentFrame);
        }


    }

    /**
     * This only delegates to super and adds no behaviour of its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


}
