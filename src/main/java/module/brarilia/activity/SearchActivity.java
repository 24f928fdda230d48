/*
 * Search screen: it inflates its own layout, opens RecommendBrandListActivity from the
 * recommend-brand button, and hosts SearchFragment in the content frame.
 */
package module.brarilia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.brarilia.fragment.SearchFragment;
import module.tradecore.activity.RecommendBrandListActivity;

import uikit.component.ActivityUtils;

public class SearchActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.search_recommend_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, RecommendBrandListActivity.class));
            }
        });
        // After recreation the fragment manager restores SearchFragment, so a new one is added
        // only when the frame is empty, which avoids a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new SearchFragment(), R.id.contentFrame);
        }
    }
}
