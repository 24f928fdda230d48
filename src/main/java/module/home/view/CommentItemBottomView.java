package module.home.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The row under a comment's replies that shows or folds the rest. */
public class CommentItemBottomView extends TextView {

    public CommentItemBottomView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, 12, 0, 12);
        setTextColor(0xFF5B7BA5);
    }

    public void setStr(String str) {
        setText(str);
    }

    public String getStr() {
        return getText().toString();
    }
}
