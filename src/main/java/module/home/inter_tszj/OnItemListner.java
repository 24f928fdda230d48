/*
 * Callback for a click on a list item, given the item's position.
 */
package module.home.inter_tszj;

public interface OnItemListner {
    void onItemClick(int position);
}
