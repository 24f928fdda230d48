/*
 * Hosts MyAttentionFragment in R.id.contentFrame and sets no title or listener itself. onCreate
 * reuses a fragment already in the container after a recreation. It creates and adds a new one
 * only when the lookup is null.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.MyAttentionFragment;

import uikit.component.ActivityUtils;

//我的关注
public class MyAttentionActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAttentionFragment myAttentionFragment = (MyAttentionFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (myAttentionFragment == null) {
            myAttentionFragment = new MyAttentionFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), myAttentionFragment, R.id.contentFrame);
        }

    }
}
