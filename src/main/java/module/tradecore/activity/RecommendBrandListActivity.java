/*
 * Hosts a RecommendBrandListFragment in the R.id.contentFrame container and adds no views or
 * behaviour of its own.
 */
package module.tradecore.activity;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.tradecore.fragment.RecommendBrandListFragment;

import uikit.component.ActivityUtils;

public class RecommendBrandListActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RecommendBrandListFragment brandListFragment =
                (RecommendBrandListFragment)getSupportFragmentManager().findFragmentById(R.id.contentFrame) ;

        // The fragment manager restores attached fragments when the activity is recreated, so a
        // new fragment is added only when none is found; otherwise two would stack in the frame.
        if (brandListFragment == null)
        {
            brandListFragment = new RecommendBrandListFragment() ;
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    brandListFragment, R.id.contentFrame);
        }

    }
}
