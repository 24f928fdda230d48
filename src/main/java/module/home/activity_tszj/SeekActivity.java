/*
 * Hosts SeekFragment in R.id.contentFrame and forwards the launching intent's FROM_PAGE string to
 * it as a fragment argument.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.SeekFragment;

import uikit.component.ActivityUtils;

/**
 * 功能描述: 搜索列表Activity
 *
 */
public class SeekActivity extends BaseFragmentActivity {
    /**
     * The same key names both the intent extra read here and the fragment argument. FROM_PAGE_GOOD
     * and FROM_PAGE_ARTICLE are declared alongside it.
     */
    public final static String FROM_PAGE = "from_page";
    public final static String FROM_PAGE_GOOD = "from_good";
    public final static String FROM_PAGE_ARTICLE = "from_article";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SeekFragment seekFragment = (SeekFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (seekFragment == null) {
            seekFragment = new SeekFragment();

            // Arguments are set before the fragment is added. A missing extra is passed on as
            // null.
            Bundle bundle = new Bundle();
            bundle.putString(FROM_PAGE, getIntent().getStringExtra(FROM_PAGE));
            seekFragment.setArguments(bundle);

            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), seekFragment, R.id.contentFrame);
        }

    }
}
