/*
 * A base list adapter that splits row handling into three hooks. createCellView builds a row,
 * createCellHolder finds that row's views once, and bindData fills them for a position. getView
 * calls all three in that order for a new row but only bindData for a reused row, and it keeps the
 * holder in the row's tag.
 */
package uikit.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ElephantBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The list is a raw List, so getItem returns Object and subclasses cast the items themselves.
     */
    protected List dataList;

    public ElephantBaseAdapter(Context c, List dataList) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        this.dataList = dataList;
    }

    public abstract View createCellView();

    protected abstract ElephantCellHolder createCellHolder(View cellView);

    protected abstract View bindData(int position, View cellView, ViewGroup parent, ElephantCellHolder h);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cellView, ViewGroup parent) {
        ElephantCellHolder h;
        if (cellView == null) {
            cellView = createCellView();
            h = createCellHolder(cellView);
            cellView.setTag(h);
        } else {
            // Every recycled row is expected to come from this adapter, so its tag holds a holder.
            h = (ElephantCellHolder) cellView.getTag();
        }
        // The view that bindData returns is ignored; the row passed in is the one that is shown.
        bindData(position, cellView, parent, h);
        return cellView;
    }

    public static class ElephantCellHolder {
    }
}
