/*
 * Builds one vertical reply row from comment_item_view and keeps its five child views; callers
 * fill each part through its setter. getIcon exposes the avatar so a caller can attach its own
 * click handling.
 */
package module.home.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

/** One reply under a comment: avatar, name, time, text and a divider. */
public class CommentItemView extends LinearLayout {

    private SimpleDraweeView mIcon;
    private TextView mUserName;
    private TextView mTime;
    private TextView mContent;
    private View mLine;

    public CommentItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.comment_item_view, this);
        mIcon = (SimpleDraweeView) findViewById(R.id.comment_item_view_icon);
        mUserName = (TextView) findViewById(R.id.comment_item_view_name);
        mTime = (TextView) findViewById(R.id.comment_item_view_time);
        mContent = (TextView) findViewById(R.id.comment_item_view_content);
        mLine = findViewById(R.id.comment_item_view_line);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setIcon(String url) {
        // Uri.parse throws on a null url, so callers must pass a string.
        mIcon.setImageURI(Uri.parse(url));
    }

    public View getIcon() {
        return mIcon;
    }

    public void setUserName(String name) {
        mUserName.setText(name);
    }

    public void setTime(String time) {
        mTime.setText(time);
    }

    public void setLIne(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        mLine.setVisibility(visibility);
    }
}
