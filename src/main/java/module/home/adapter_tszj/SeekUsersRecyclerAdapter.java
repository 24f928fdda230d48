/*
 * Fills a RecyclerView with 20 suggested-user rows that carry fixed sample text and a fixed
 * avatar, each with a follow button that switches between two looks only on screen.
 * onCreateViewHolder inflates the row and the holder looks up its five views once.
 * onBindViewHolder then writes the same texts into every row except the name, which depends on
 * position, and attaches a new click listener. No network call or backing list is involved, and
 * the follow state lives only inside each listener.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

public class SeekUsersRecyclerAdapter extends RecyclerView.Adapter<SeekUsersRecyclerAdapter.SeekUsersRecyclerHolder> {


    /**
     * Used to inflate rows and to resolve colors, and held for the adapter's whole lifetime.
     */
    private Context mContext;


    public SeekUsersRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 创建条目视图
     */
    @Override
    public SeekUsersRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the row's XML root are not applied, so
        // the row takes whatever default params the RecyclerView's layout manager supplies.
        View view = View.inflate(mContext, R.layout.attention_item_seek_users, null);
        return new SeekUsersRecyclerHolder(view);
    }

    /**
     * 数据绑定
     */
    @Override
    public void onBindViewHolder(final SeekUsersRecyclerHolder holder, int position) {

        holder.mAttentionItemInterestedUsers1Article1.setText("101 篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText("2012个粉丝");

        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSMpWIRtM_0u-17tx2GfHpPzjYdwhMC3JezwWFkpIh1MXhgQwJ7wg"));
        // The name suffix is position times 40, so position 3 ends in 120 and position 19 ends in
        // 760.
        holder.mAttentionItemInterestedUsers1Name1.setText("Despocito" + position * 40);
        // Each bind starts the new listener's state at false, so the button shows "关注" to match,
        // whatever a reused holder showed before.
        holder.mAttentionItemInterestedUsers1Attention1.setText("关注");
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(mContext.getResources().getColor(R.color.croci));
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(R.drawable.shape_checkbox_attention_change);

        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            // Follow state for this listener alone. Because each bind creates a new listener, a
            // row that scrolls away and is rebound forgets any follow tap.
            public boolean[] followed = new boolean[]{false};

            @Override
            public void onClick(View v)
            {

                // Toggles the state. If followed, the button goes back to the same text, color and
                // background set at bind time; otherwise it turns gray with the grey background
                // and records the follow.
                if (followed[0]){
                    holder.mAttentionItemInterestedUsers1Attention1.setText("关注");
                    holder.mAttentionItemInterestedUsers1Attention1.setTextColor(mContext.getResources().getColor(R.color.croci));
                    holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(R.drawable.shape_checkbox_attention_change);
                    followed[0] = false;
                }else {
                    holder.mAttentionItemInterestedUsers1Attention1.setText("已关注");
                    holder.mAttentionItemInterestedUsers1Attention1.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
                    holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(R.drawable.shape_checkbox_attention_change_grey);
                    followed[0] = true;
                }
            }
        });

    }


    /**
     * 返回条目总数
     */
    @Override
    public int getItemCount() {
        // The count is fixed rather than taken from data, so positions always run from 0 to 19.
        return 20;
    }

    /**
     * Caches the row's view lookups so each bind avoids calling findViewById again.
     */
    class SeekUsersRecyclerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mAttentionItemInterestedUsers1Img;
        TextView mAttentionItemInterestedUsers1Name1;
        TextView mAttentionItemInterestedUsers1Article1;
        TextView mAttentionItemInterestedUsers1Fans1;
        Button mAttentionItemInterestedUsers1Attention1;

        public SeekUsersRecyclerHolder(View view) {
            super(view);
            mAttentionItemInterestedUsers1Img = (SimpleDraweeView) view.findViewById(R.id.attention_item_interested_users_1_img);
            mAttentionItemInterestedUsers1Name1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_name1);
            mAttentionItemInterestedUsers1Article1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_article1);
            mAttentionItemInterestedUsers1Fans1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_fans1);
            mAttentionItemInterestedUsers1Attention1 = (Button) view.findViewById(R.id.attention_item_interested_users_1_attention1);
        }
    }



}
