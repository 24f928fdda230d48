/*
 * Hosts CommentFragment in R.id.contentFrame and keeps it in the commentFragment field. onCreate
 * reuses the fragment the FragmentManager already holds for that container. It creates and adds a
 * new one only when the lookup returns null.
 */
package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.CommentFragment;

import uikit.component.ActivityUtils;

/**
 * 功能描述: 评论Activity
 *
 */
public class CommentActivity extends BaseFragmentActivity {

    CommentFragment commentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentFragment = (CommentFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (commentFragment == null) {
            commentFragment = new CommentFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), commentFragment,
                    R.id.contentFrame);
        }
    }
}
