package module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The title bar shown instead of the search bar; its back and title are its children in the layout. */
public class TopView extends FrameLayout {

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
