/*
 * Caches the child views of one row of attention_item_interested_recycler_item: the avatar, the
 * name, the article and fan counts, the follow button and the row's RelativeLayout.
 * AttentionItemInterestedRecyclerViewAdapter creates one per inflated row and fills these fields
 * when binding.
 */
package module.home.adapter_tszj;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

class AttentionItemInterestedRecyclerHolder extends RecyclerView.ViewHolder{
    SimpleDraweeView mAttentionItemInterestedUsers1Img;
    TextView mAttentionItemInterestedUsers1Name1;
    TextView mAttentionItemInterestedUsers1Article1;
    TextView mAttentionItemInterestedUsers1Fans1;
    Button mAttentionItemInterestedUsers1Attention1;
    RelativeLayout mAttentionItemInterestedUsers1;

    public AttentionItemInterestedRecyclerHolder(View view){
        super(view);
        // findViewById gives null for an id missing from the inflated layout, so each id here must
        // match the row layout, or binding will fail on that field.
        mAttentionItemInterestedUsers1Img = (SimpleDraweeView) view.findViewById(R.id.attention_item_interested_users_1_img);
        mAttentionItemInterestedUsers1Name1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_name1);
        mAttentionItemInterestedUsers1Article1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_article1);
        mAttentionItemInterestedUsers1Fans1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_fans1);
        mAttentionItemInterestedUsers1Attention1 = (Button) view.findViewById(R.id.attention_item_interested_users_1_attention1);
        // Keeps the row's own container as well as its children.
        mAttentionItemInterestedUsers1 = (RelativeLayout) view.findViewById(R.id.attention_item_interested_users_1);
    }
}
