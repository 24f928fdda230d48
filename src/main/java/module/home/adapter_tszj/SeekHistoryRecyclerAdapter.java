/*
 * Lists search-history words taken from a Set, using the package-level SeekHotHolder for each row.
 * Tapping a row opens SeekDetailActivity with that word as "search_word" and copies every extra
 * from the hosting SeekActivity's own intent. The Context passed in must therefore be a
 * SeekActivity.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;

import java.util.Set;

import module.home.activity_tszj.SeekActivity;
import module.home.activity_tszj.SeekDetailActivity;

public class SeekHistoryRecyclerAdapter extends RecyclerView.Adapter<SeekHotHolder>{
    private String[] mStringList;
    private Context mContext;

    public SeekHistoryRecyclerAdapter(Context context, Set<String> stringList) {
        mContext = context;
        // toArray fills this presized array in the set's iteration order, which sets the row
        // order. The array is a snapshot, so later changes to the Set are not shown.
        mStringList = new String[stringList.size()];
        mStringList = stringList.toArray(mStringList);
    }

    @Override
    public SeekHotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.seek_hot_recycler_item, null);
        return new SeekHotHolder(inflate );
    }

    @Override
    public void onBindViewHolder(SeekHotHolder holder,final int position) {
        holder.mSeekHotText.setText(mStringList[position]);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeekDetailActivity.class);
                intent.putExtra("search_word",mStringList[position]);
                // Runs after putExtra, so a "search_word" extra already in the host intent would
                // replace this row's word.
                intent.putExtras(((SeekActivity)mContext).getIntent());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mStringList.length;
    }
}
