/*
 * Callbacks from XListView. The id is the value given to setXListViewListener, so one listener can
 * serve several lists.
 */
package uikit.component.view;

public interface IXListViewListener {

    void onRefresh(int id);

    void onLoadMore(int id);
}
