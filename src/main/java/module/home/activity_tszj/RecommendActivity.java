/*
 * Hosts RecommendFragment in R.id.contentFrame and marks a newly created fragment with
 * setIsBack(true) before it is added.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.RecommendFragment;

import uikit.component.ActivityUtils;

//精品推荐
public class RecommendActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecommendFragment recommendFragment = (RecommendFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (recommendFragment == null) {
            recommendFragment = new RecommendFragment();
            // This runs only for a fresh fragment. A fragment restored into contentFrame skips
            // this branch, so the flag is not set again here.
            recommendFragment.setIsBack(true);//是否是从其它入口跳过来
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), recommendFragment, R.id.contentFrame);
        }

    }
}
