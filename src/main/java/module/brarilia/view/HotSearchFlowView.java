/*
 * One placement pass serves two uses: from onMeasure it only sums row heights, and from onLayout
 * it also positions each child.
 */
package module.brarilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows, wrapping to a new row when one is full. */
public class HotSearchFlowView extends ViewGroup {

    public HotSearchFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured first so place can read their sizes; a used width of 0 offers
            // each child the full width.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    private int place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A row wraps only when it already holds a child, so a child wider than the view gets
            // a row of its own. For example, at width 200 with children 120 and 100 wide, the
            // second child starts a new row.
            if (x + w > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The height is the last row's top plus its tallest child with margins; with no children
        // it is 0.
        return y + rowHeight;
    }
}
