/*
 * Shows MineCollectFragment in R.id.contentFrame under the shared title bar. An existing fragment
 * in that container is reused, so a recreation adds no duplicate; otherwise a new one is added.
 */
package module.home.activity_tszj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.user_pager.MineCollectFragment;

import uikit.component.ActivityUtils;

public class MineCollectActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes only a MineCollectFragment is ever placed in contentFrame.
        MineCollectFragment mineCollectFragment = (MineCollectFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mineCollectFragment == null) {
            mineCollectFragment = new MineCollectFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mineCollectFragment, R.id.contentFrame);
        }

        // The title bar is made visible and titled "my favorites". Its back image finishes the
        // activity without setting a result.
        RelativeLayout mTitleBarLl = (RelativeLayout) findViewById(R.id.all_titlex);
        mTitleBarLl.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.comment_title);
        title.setText("我的收藏");
        ImageView backImg = (ImageView) findViewById(R.id.comment_left_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
