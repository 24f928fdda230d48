package module.home.view_tszj;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The list manager for RecyclerViews inside a scrolling parent: with wrap_content, LinearLayoutManager's auto-measure
 * lays out every row, so the parent scrolls the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
