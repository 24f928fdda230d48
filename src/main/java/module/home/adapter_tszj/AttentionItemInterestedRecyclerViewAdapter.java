/*
 * Shows a short preview of users from INTEREST_DYNC_INFO entries, with at most the first three
 * entries. Each row shows the avatar, the nickname, the article and fan counts, and a follow
 * button whose background, colour and text come from is_interest.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol_tszj.INTEREST_DYNC_INFO;

/**
 * 注意中心感兴趣的人
 */
public class AttentionItemInterestedRecyclerViewAdapter extends RecyclerView.Adapter<AttentionItemInterestedRecyclerHolder> {
    public Context mContext;
    /**
     * Public and held by reference, so the caller can change the entries and then notify the
     * adapter.
     */
    public ArrayList<INTEREST_DYNC_INFO> mInterestDyncInfo;

    public AttentionItemInterestedRecyclerViewAdapter(Context context, ArrayList<INTEREST_DYNC_INFO> interestDyncInfo) {
        mContext = context;
        mInterestDyncInfo = interestDyncInfo;
    }
    @Override
    public AttentionItemInterestedRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(mContext, R.layout.attention_item_interested_recycler_item, null);
        return new AttentionItemInterestedRecyclerHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(AttentionItemInterestedRecyclerHolder holder, int position) {
        // The entry is read once and reused for every field, unlike the other adapters, which call
        // get(position) for each field.
        INTEREST_DYNC_INFO interest_dync_info = mInterestDyncInfo.get(position);
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(interest_dync_info.headimgurl));
        holder.mAttentionItemInterestedUsers1Name1.setText(interest_dync_info.user_nick);
        holder.mAttentionItemInterestedUsers1Article1.setText(interest_dync_info.user_article_count+"篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(interest_dync_info.user_interested_count+"个粉丝");
        int background;
        // A followed user gets the grey shape, the grey text and "已关注"; any other user gets the
        // other shape, the red text and "关注".
        if (interest_dync_info.is_interest){
            background = R.drawable.shape_checkbox_attention_change_grey;
        }else{
            background = R.drawable.shape_checkbox_attention_change;
        }
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(
                interest_dync_info.is_interest ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        holder.mAttentionItemInterestedUsers1Attention1.setText(interest_dync_info.is_interest? "已关注":"关注");
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(background);
        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // Shows at most three entries
    @Override
    public int getItemCount() {
        // With five entries this returns 3, so positions 3 and 4 are never bound. With two entries
        // it returns 2, and with an empty list it returns 0.
        return mInterestDyncInfo.size()<3?mInterestDyncInfo.size():3;
    }
}
