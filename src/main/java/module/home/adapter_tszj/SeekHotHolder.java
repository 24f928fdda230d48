/*
 * Row holder shared by search-list adapters in this package; it finds the word's text view and the
 * LinearLayout row root once per inflated seek_hot_recycler_item row.
 */
package module.home.adapter_tszj;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

class SeekHotHolder extends RecyclerView.ViewHolder {
    TextView mSeekHotText;
    LinearLayout root;


    SeekHotHolder(View view) {
        super(view);
        mSeekHotText = (TextView) view.findViewById(R.id.seek_hot_text);
        root = (LinearLayout) view.findViewById(R.id.ll_history_root);
    }
}
