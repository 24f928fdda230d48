package module.home.activity_tszj;

import android.os.Bundle;

import app.BaseFragmentActivity;

import com.modernretail.childrenhome.R;

import module.home.fragment_tszj.CommentDesignFragment;

import uikit.component.ActivityUtils;

/**
 * 功能描述: 评论Activity
 *
 */
public class CommentDesignActivity extends BaseFragmentActivity {

    /**
     * Holds a CommentDesignFragment despite the field name; either restored or freshly added.
     */
    CommentDesignFragment commentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentFragment = (CommentDesignFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Added only when the manager has none, so recreation never places two in
        // R.id.contentFrame.
        if (commentFragment == null) {
            commentFragment = new CommentDesignFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), commentFragment,
                    R.id.contentFrame);
        }


    }
}
