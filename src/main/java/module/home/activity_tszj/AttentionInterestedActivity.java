/*
 * Shows AttentionInterestedFragment in R.id.contentFrame and sets up the shared title bar around
 * it. An existing fragment in that container is reused, so a recreated activity does not add a
 * second copy.
 */
package module.home.activity_tszj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.AttentionInterestedFragment;

import uikit.component.ActivityUtils;

public class AttentionInterestedActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findFragmentById returns null on a first launch and the restored fragment after a
        // recreation. The cast assumes that whatever sits in contentFrame is this fragment type.
        AttentionInterestedFragment attentionInterestedFragment = (AttentionInterestedFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (attentionInterestedFragment == null) {
            attentionInterestedFragment = new AttentionInterestedFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),attentionInterestedFragment, R.id.contentFrame);
        }
        // The title bar is made visible and titled "people you may be interested in". Its back
        // image only calls finish(), so no result is set.
        RelativeLayout mTitleBarLl = (RelativeLayout)findViewById(R.id.all_titlex);
        mTitleBarLl.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.comment_title);
        title.setText("你可能感兴趣的人");
        ImageView backImg= (ImageView) findViewById(R.id.comment_left_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
