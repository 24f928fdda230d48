/*
 * Shows a list of users from INTEREST_DYNC_INFO entries with the same avatar, name, counts and
 * follow button styling as AttentionInterestedRecyclerAdapter1. It reads headimgurl, user_nick,
 * user_article_count and user_interested_count in place of that adapter's fields. No click
 * listeners are set here, so the button only reflects each entry's is_interest flag, and nothing
 * in this adapter changes that flag.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.SESSION;
import brarilia.protocol_tszj.INTEREST_DYNC_INFO;

/**
 * 搜索感兴趣的人列表
 */
public class AttentionInterestedRecyclerAdapter2 extends RecyclerView.Adapter<AttentionInterestedRecyclerAdapter2.Holder1> {
    private Context mContext;
    /**
     * Held by reference to the caller's list; is_interest on each entry sets the button's look
     * when the row is bound.
     */
    public ArrayList<INTEREST_DYNC_INFO> mINTEREST_user_info;

    public AttentionInterestedRecyclerAdapter2(Context context, ArrayList<INTEREST_DYNC_INFO> INTEREST_user_info) {
        mContext = context;
        mINTEREST_user_info = INTEREST_user_info;
    }

    @Override
    public Holder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses attention_item_interested_recycler_item, the same row layout as
        // AttentionItemInterestedRecyclerViewAdapter, not the mine_ layout of adapter 1.
        final View view = View.inflate(mContext, R.layout.attention_item_interested_recycler_item, null);
        return new Holder1(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final Holder1 holder, final int position) {
        int backgroundID;
        //背景
        if (mINTEREST_user_info.get(position).is_interest) {
            backgroundID = (R.drawable.shape_checkbox_attention_change_grey);
        } else {
            backgroundID = (R.drawable.shape_checkbox_attention_change);
        }
        //文字
        holder.mAttentionItemInterestedUsers1Attention1.setText(mINTEREST_user_info.get(position).is_interest ? "已关注" : "关注");
        //自己
        if (mINTEREST_user_info.get(position).user_id == SESSION.getInstance().getUserId()) {
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
        } else {
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
        }
        //背景
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(backgroundID);
        //颜色
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(
                mINTEREST_user_info.get(position).is_interest ?
                        mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        //头像
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(mINTEREST_user_info.get(position).headimgurl));
        // For example, a user_article_count of 3 shows as "3篇文章", and a user_interested_count of
        // 40 shows as "40个粉丝".
        holder.mAttentionItemInterestedUsers1Article1.setText(mINTEREST_user_info.get(position).user_article_count + "篇文章");

        holder.mAttentionItemInterestedUsers1Fans1.setText(mINTEREST_user_info.get(position).user_interested_count + "个粉丝");
        holder.mAttentionItemInterestedUsers1Name1.setText(mINTEREST_user_info.get(position).user_nick);

    }

    @Override
    public int getItemCount() {
        // The whole list is shown, unlike AttentionItemInterestedRecyclerViewAdapter, which caps
        // it at three.
        return mINTEREST_user_info.size();
    }


    /**
     * Has the same view ids and fields as the holder in adapter 1, declared again so that each
     * adapter is typed to its own holder.
     */
    static class Holder1 extends RecyclerView.ViewHolder {
        SimpleDraweeView mAttentionItemInterestedUsers1Img;
        TextView mAttentionItemInterestedUsers1Name1;
        TextView mAttentionItemInterestedUsers1Article1;
        TextView mAttentionItemInterestedUsers1Fans1;
        Button mAttentionItemInterestedUsers1Attention1;

        public Holder1(View view) {
            super(view);
            mAttentionItemInterestedUsers1Img = (SimpleDraweeView) view.findViewById(R.id.attention_item_interested_users_1_img);
            mAttentionItemInterestedUsers1Name1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_name1);
            mAttentionItemInterestedUsers1Article1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_article1);
            mAttentionItemInterestedUsers1Fans1 = (TextView) view.findViewById(R.id.attention_item_interested_users_1_fans1);
            mAttentionItemInterestedUsers1Attention1 = (Button) view.findViewById(R.id.attention_item_interested_users_1_attention1);
        }
    }
}
