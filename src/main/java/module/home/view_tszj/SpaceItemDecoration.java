package module.home.view_tszj;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap to the right of and below every list row, in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mRight;
    private int mBottom;

    public SpaceItemDecoration(int right, int bottom) {
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mRight, mBottom);
    }
}
