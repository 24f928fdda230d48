/*
 * Binds topics to rows with an image, a fixed "discussing" label and a title. The label colour
 * alternates by position. Tapping the top_linear area opens TopicDetailActivity with the topic's
 * id and title as extras. Tapping the rest of the row reports the position to the OnItemListner,
 * which must be set first.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.activity_tszj.TopicDetailActivity;
import module.home.inter_tszj.OnItemListner;

import brarilia.protocol_tszj.TOPIC_INFO;

public class AllTopRecyclerAdapter extends RecyclerView.Adapter<AllTopRecyclerAdapter.AllTopRecyclerHolder> {
    private Context mContext;
    public ArrayList<TOPIC_INFO>TOPIC_infos;
    private OnItemListner onItemListner;
    public AllTopRecyclerAdapter(Context mActivity, ArrayList<TOPIC_INFO> TOPIC_infos) {
        this.mContext = mActivity;
        this.TOPIC_infos = TOPIC_infos;
    }

    @Override
    public AllTopRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params, while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.all_top_recycler_item, parent, false);
        return new AllTopRecyclerHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(AllTopRecyclerHolder holder, final int position) {
        // Held in a final local so the click handler opens the topic bound to this row.
        final TOPIC_INFO topic_info = TOPIC_infos.get(position);
        holder.mAllTopRecyclerItemImg.setImageURI(Uri.parse(topic_info.img));
        // Both branches show the same label. Odd positions set the text green, even ones the
        // layout's colour back, since holders are reused across positions.
        if (position%2 == 0){
            holder.mAllTopRecyclerItemIng.setText("正在讨论");
            // Even positions such as 0 and 2 take theme_primary, and odd ones such as 1 and 3 take
            // green. Setting a colour in both branches keeps a reused holder from keeping the
            // previous row's colour.
            holder.mAllTopRecyclerItemIng.setTextColor(mContext.getResources().getColor(R.color.theme_primary));
        }else {
            holder.mAllTopRecyclerItemIng.setText("正在讨论");
            holder.mAllTopRecyclerItemIng.setTextColor(mContext.getResources().getColor(R.color.green));
        }
        holder.mAllTopRecyclerItemTitle.setText(topic_info.title);
        holder.mTopLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                // TopicDetailActivity receives the topic under the extra keys "topic_id" and
                // "title".
                intent.putExtra("topic_id",topic_info.id);
                intent.putExtra("title",topic_info.title);
                mContext.startActivity(intent);
            }
        });
        // A tap inside top_linear is handled by that view's own listener. Only taps elsewhere on
        // the row reach this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener with no null check, so setOnItemListner must come before the
                // first tap.
                onItemListner.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return TOPIC_infos.size();
    }
    /**
     * Finds the image, label, title and clickable top_linear area once per inflated row.
     */
    class AllTopRecyclerHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mAllTopRecyclerItemImg;
        TextView mAllTopRecyclerItemIng;
        TextView mAllTopRecyclerItemTitle;
        LinearLayout mTopLinear;
         AllTopRecyclerHolder(View view){
             super(view);
             mAllTopRecyclerItemImg =(SimpleDraweeView) view.findViewById(R.id.all_top_recycler_item_img);
             mAllTopRecyclerItemIng =(TextView) view.findViewById(R.id.all_top_recycler_item_ing);
             mAllTopRecyclerItemTitle =(TextView) view.findViewById(R.id.all_top_recycler_item_title);
             mTopLinear = (LinearLayout)view.findViewById(R.id.top_linear);
        }
    }

    public void setOnItemListner(OnItemListner onItemListner){
        this.onItemListner = onItemListner;
    }
}
