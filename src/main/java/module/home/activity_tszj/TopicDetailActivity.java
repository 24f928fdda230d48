package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.TopicDetailFragment;

import uikit.component.ActivityUtils;

/**
 * Hosts TopicDetailFragment in R.id.contentFrame. onCreate reuses the fragment the FragmentManager
 * restored into that container. It creates and adds a new one only when findFragmentById returns
 * null.
 */
public class TopicDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopicDetailFragment topicDetailFragment = (TopicDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (topicDetailFragment == null) {
            topicDetailFragment = new TopicDetailFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), topicDetailFragment, R.id.contentFrame);
        }

    }

}
