package module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The divider line under the publish screen's title; its look comes from the layout. */
public class LineView extends View {

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
