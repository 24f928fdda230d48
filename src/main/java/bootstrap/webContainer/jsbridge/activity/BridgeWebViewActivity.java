/*
 * Hosts BridgeWebViewFragment in the contentFrame container and defines the intent extra keys that
 * the fragment reads. onCreate reuses a fragment already in that container, for example after the
 * activity is recreated, and adds a new one only when none is found. When the activity was opened
 * with isFromAD true, finishing it also opens MainActivity with a right-slide transition.
 */
package bootstrap.webContainer.jsbridge.activity;

import android.content.Intent;
import android.os.Bundle;

import app.BaseFragmentActivity;

import bootstrap.webContainer.jsbridge.fragment.BridgeWebViewFragment;

import com.modernretail.childrenhome.R;

import module.home.activity.MainActivity;

import uikit.component.ActivityUtils;

/**
 * webView 容器
 */
public class BridgeWebViewActivity extends BaseFragmentActivity{

    public final static String WEBURL ="weburl";
    public final static String WEBDATA="webdata";
    public final static String WEBTITLE ="webtitle";
    public final static String IS_SHARE="isShare";
    public final static String ISFROMAD="isFromAD";
    public static final String ISFROM_PREVIEW="isfrom_preview";
    
    private boolean isFromAD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BridgeWebViewFragment bridgeWebViewFragment;
        bridgeWebViewFragment = (BridgeWebViewFragment) getSupportFragmentManager().findFragmentById(
                R.id.contentFrame);
        if (bridgeWebViewFragment == null) {
            bridgeWebViewFragment = new BridgeWebViewFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), bridgeWebViewFragment,
                    R.id.contentFrame);
            
        }
        Intent intent = getIntent();
        isFromAD = intent.getBooleanExtra(ISFROMAD, false);

    }
    @Override
    public void finish() {
        // isFromAD is read in onCreate. The fragment's own finish skips its preview redirect when
        // this flag is set, so this is the only place that opens the home page for ad entries.
        if (isFromAD) {
            Intent intent = new Intent(BridgeWebViewActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        super.finish();
    }
}
