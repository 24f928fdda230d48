/*
 * Builds one line per entry in the rules extra: the name, the member count and the bonus rate. The
 * lines are joined with newlines, and the last newline is trimmed off before display.
 */
package module.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol.BONUS_RULE;

import uikit.component.BaseActivity;

/** Shows, per referral level passed as rules, how many members the user has there and its bonus rate. */
public class RecommendMembersDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_text);
        ((TextView) findViewById(R.id.user_top_view_title)).setText(R.string.my_recommend);
        StringBuilder text = new StringBuilder();
        // The rules extra must be present and must be an ArrayList of BONUS_RULE; if it is missing
        // the loop gets null.
        for (BONUS_RULE rule : (ArrayList<BONUS_RULE>) getIntent().getSerializableExtra("rules")) {
            // Example: a rule named L1 with 3 members and percent 5 adds L1：3人，奖励比例5 and a
            // newline.
            text.append(rule.name).append("：").append(rule.members).append("人，奖励比例").append(rule.percent).append("\n");
        }
        ((TextView) findViewById(R.id.recommend_text)).setText(text.toString().trim());
        findViewById(R.id.user_top_view_back).setOnClickListener(v -> finish());
    }
}
