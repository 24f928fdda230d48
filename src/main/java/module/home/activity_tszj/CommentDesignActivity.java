/*
 * Hosts CommentDesignFragment in R.id.contentFrame. onCreate looks in the container first, so
 * after a recreation the restored fragment is reused. Only a null lookup leads to a new fragment
 * being added.
 */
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
     * Holds the fragment found or created in onCreate.
     */
    CommentDesignFragment commentDesignFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentDesignFragment = (CommentDesignFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (commentDesignFragment == null) {
            commentDesignFragment = new CommentDesignFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), commentDesignFragment,
                    R.id.contentFrame);
        }


    }
}
