/*
 * Shows hot search words from a list in rows of seek_hot_recycler_item. It uses its own nested
 * SeekHotHolder, which shadows the package-level class of the same name inside this adapter. A tap
 * opens SeekDetailActivity with the word as "search_word" plus all extras of the hosting
 * SeekActivity's intent, so the Context must be a SeekActivity.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.activity_tszj.SeekActivity;
import module.home.activity_tszj.SeekDetailActivity;

public class SeekHotRecyclerAdapter extends RecyclerView.Adapter<SeekHotRecyclerAdapter.SeekHotHolder> {
    private ArrayList<String> mHotwords;
    private Context mContext;

    /**
     * Keeps the caller's list rather than a copy, so getItemCount and each bind read its current
     * contents.
     */
    public SeekHotRecyclerAdapter(Context context, ArrayList<String> hotwords) {
        mContext = context;
        mHotwords = hotwords;
    }

    @Override
    public SeekHotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(mContext, R.layout.seek_hot_recycler_item, null);
        return new SeekHotHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SeekHotHolder holder,final int position) {
        holder.mSeekHotText.setText(mHotwords.get(position));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeekDetailActivity.class);
                // The word is read at click time by the position captured at bind.
                intent.putExtra("search_word",mHotwords.get(position));
                // Copied after putExtra, so a "search_word" extra in the host intent would replace
                // the row's word.
                intent.putExtras(((SeekActivity)mContext).getIntent());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mHotwords.size();
    }

    static class SeekHotHolder extends RecyclerView.ViewHolder {
        private TextView mSeekHotText;
        private LinearLayout root;


        SeekHotHolder(View view) {
            super(view);
            mSeekHotText = (TextView) view.findViewById(R.id.seek_hot_text);
            root = (LinearLayout) view.findViewById(R.id.ll_history_root);

        }
    }
}
