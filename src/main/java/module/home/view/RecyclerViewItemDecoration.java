package module.home.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A gap of 8 pixels after every cell: below it in a vertical list or grid, to its right in a horizontal one. */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;

    public RecyclerViewItemDecoration(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 8);
        } else {
            outRect.set(0, 0, 8, 0);
        }
    }
}
