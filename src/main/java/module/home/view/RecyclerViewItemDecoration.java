package module.home.view;

import android.support.v7.widget.RecyclerView;

import module.home.view_tszj.SpaceItemDecoration;

/** A gap of 8 pixels after every cell: below it in a vertical list or grid, to its right in a horizontal one. */
public class RecyclerViewItemDecoration extends SpaceItemDecoration {

    public RecyclerViewItemDecoration(int orientation) {
        super(orientation == RecyclerView.VERTICAL ? 0 : 8, orientation == RecyclerView.VERTICAL ? 8 : 0);
    }
}
