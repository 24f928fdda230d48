package module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

/** The attention page's root: the feed and the publish button, with the unread message count over them. */
public class TabCardIndexView extends FrameLayout {

    public TabCardIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUnread(int count) {
        TextView unread = (TextView) findViewById(R.id.attention_unread);
        unread.setText(String.valueOf(count));
        unread.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
