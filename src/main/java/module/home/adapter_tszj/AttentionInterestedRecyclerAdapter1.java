/*
 * Shows a list of users the viewer may follow, each with an avatar, a name, an article count, a
 * fan count and a follow button. onBindViewHolder reads each row's is_interest flag to set the
 * button's text, background and text colour, and hides the button on the row of the signed-in
 * user. A tap on the button sends a request through a new InterestUserModel. Its reply sets
 * userPosition and calls the adapter's own OnHttpResponse, which flips that row's flag in the list
 * and redraws every row. A tap on the avatar opens that user's page.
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

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import brarilia.SESSION;
import brarilia.model_tszj.InterestUserModel;
import brarilia.protocol_tszj.INTEREST_USER_INFO;

/**
 * 搜索感兴趣的人列表
 */
public class AttentionInterestedRecyclerAdapter1 extends RecyclerView.Adapter<AttentionInterestedRecyclerAdapter1.Holder1> implements HttpApiResponse {
    private Context mContext;
    /**
     * Kept by reference to the caller's list, which the adapter changes in place when the follow
     * flag flips, so the caller sees the same change.
     */
    public ArrayList<INTEREST_USER_INFO> mINTEREST_user_info;
    private InterestUserModel mModel;
    /**
     * Holds the row whose follow tap sent the reply being handled. OnHttpResponse flips whichever
     * row this points to.
     */
    private int userPosition;

    /**
     * The list is not copied. Rows added to or removed from it later only show after the caller
     * notifies the adapter.
     */
    public AttentionInterestedRecyclerAdapter1(Context context, ArrayList<INTEREST_USER_INFO> INTEREST_user_info) {
        mContext = context;
        mINTEREST_user_info = INTEREST_user_info;
    }

    @Override
    public Holder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView gives the row its default layout params
        // when it attaches it.
        final View view = View.inflate(mContext, R.layout.mine_attention_item_interested_recycler_item, null);
        return new Holder1(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final Holder1 holder, final int position) {
        int backgroundID;
        // One flag drives the text, the background and the colour below. A followed row gets the
        // grey shape, "已关注" and the grey text; an unfollowed row gets the other shape, "关注" and
        // red.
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
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(mINTEREST_user_info.get(position).img));
        holder.mAttentionItemInterestedUsers1Article1.setText(mINTEREST_user_info.get(position).article_count + "篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(mINTEREST_user_info.get(position).interested_count + "个粉丝");
        holder.mAttentionItemInterestedUsers1Name1.setText(mINTEREST_user_info.get(position).nickname);
        //关注
        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model is built on every tap, with a listener of its own for the reply.
                mModel = new InterestUserModel(mContext);
                // The list is not changed here. The flip happens only in OnHttpResponse, after the
                // reply sets userPosition to this row (the position captured at bind time).
                mModel.interestUser(new HttpApiResponse() {
                    @Override
                    public void OnHttpResponse(HttpApi api) {
                        // position is the value captured when this row was bound, not one looked
                        // up when the reply arrives.
                        userPosition = position;
                        AttentionInterestedRecyclerAdapter1.this.OnHttpResponse(api);
                    }
                }, mINTEREST_user_info.get(position).user_id);
            }
        });
        holder.mAttentionItemInterestedUsers1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tapped user's page by its user_id, with both flags passed as false.
                DeepLinkingUtils.gotoMinePage(mContext, mINTEREST_user_info.get(position).user_id, false, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every entry in the list is shown, with no cap.
        return mINTEREST_user_info.size();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // The row's state is toggled rather than read back from the reply, and api is not
        // inspected. Any response reaching here flips the row of the tap that sent it.
        mINTEREST_user_info.get(userPosition).is_interest = !mINTEREST_user_info.get(userPosition).is_interest;
        // Redrawing every row rebinds the flipped one, so its button picks up the new text,
        // background and colour.
        notifyDataSetChanged();
    }

    /**
     * Finds each child view once per inflated row, so binding does no lookups. The ids must exist
     * in the row layout.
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
