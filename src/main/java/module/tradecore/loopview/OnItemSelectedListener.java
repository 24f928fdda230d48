/*
 * LoopView calls this with a row's index after snapping to a new row.
 */
package module.tradecore.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
