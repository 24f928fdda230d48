/*
 * Shows the recommend_rule string extra under the bonus-rule title in the shared recommend text
 * layout; the back button closes the screen.
 */
package module.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import uikit.component.BaseActivity;

/** Shows the referral rule text passed as recommend_rule. */
public class RecommendRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_text);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.bonus_rule);
        ((TextView) findViewById(R.id.recommend_text)).setText(getIntent().getStringExtra("recommend_rule"));
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }
}
