/*
 * Hosts PublishFragment in R.id.contentFrame. onCreate reuses the fragment the FragmentManager
 * already holds for that container, as after rotation. It creates and adds a new one only when
 * none is there.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.PublishFragment;

import uikit.component.ActivityUtils;

public class PublishActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublishFragment publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (publishFragment == null) {
            publishFragment = new PublishFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), publishFragment, R.id.contentFrame);
        }
    }
}
