package module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The recommend list's "no network" panel; its picture and text are its children in the layout. */
public class BackgroundLinearLayout extends LinearLayout {

    public BackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
