/*
 * Shows a list of Mine_interest_info users as rows with avatar, nickname, article and fan counts,
 * and a follow button. A button tap records the row's index in positionId, creates a fresh
 * InterestUserModel and sends interestUser with this adapter as the response handler. When
 * OnHttpResponse receives an InterestUserApi reply, it removes the recorded row from the shared
 * list, calls the refresh callback and rebinds all rows. setOnSuccessRefresh must therefore be
 * called before any reply arrives. Tapping the avatar opens that user's page through
 * DeepLinkingUtils.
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
import brarilia.protocol_tszj.InterestUserApi;
import brarilia.protocol_tszj.Mine_interest_info;

public class InterestedAdapter extends RecyclerView.Adapter<InterestedAdapter.InterestedHolder> implements HttpApiResponse {
    private Context mContext;
    /**
     * Shared with the caller, so removals made in OnHttpResponse change this same list object.
     */
    public ArrayList<brarilia.protocol_tszj.Mine_interest_info> mINTEREST_dync_infos;
    /**
     * Replaced on every follow tap; OnHttpResponse reads mIsSuccess from whichever model was
     * created last.
     */
    public InterestUserModel mModel;
    /**
     * Index of the last tapped follow button, written before each request and read when a reply
     * arrives. If a second tap comes before the first reply, both replies use the later index.
     */
    private int positionId;
    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onSuccessRefresh) {
        this.mOnsuccessRefresh = onSuccessRefresh;
    }

    /**
     * Called after every InterestUserApi reply, so it must be set before the first follow tap.
     */
    public AttentionAdapter.OnsuccessRefresh  mOnsuccessRefresh;
    public InterestedAdapter(Context context, ArrayList<brarilia.protocol_tszj.Mine_interest_info> INTEREST_dync_infos) {
        mContext = context;
        mINTEREST_dync_infos = INTEREST_dync_infos;
    }

    @Override
    public InterestedAdapter.InterestedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.attention_item_interested_recycler_item, null);
        return new InterestedHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(InterestedAdapter.InterestedHolder holder, final int position) {
        final Mine_interest_info INTEREST_dync_info = mINTEREST_dync_infos.get(position);
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(INTEREST_dync_info.img));
        holder.mAttentionItemInterestedUsers1Article1.setText(INTEREST_dync_info.article_count + " " + "篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(INTEREST_dync_info.interested_count + " " + "个粉丝");
        holder.mAttentionItemInterestedUsers1Name1.setText(INTEREST_dync_info.nickname);
        int id;
        // is_interest decides the button's background, label and text color together. A followed
        // user gets the grey shape, the followed label and gray text; any other user gets the
        // other shape, the follow label and red text.
        if (INTEREST_dync_info.is_interest) {
            id = R.drawable.shape_checkbox_attention_change_grey;
        } else {
            id = R.drawable.shape_checkbox_attention_change;
        }
        holder.mAttentionItemInterestedUsers1Attention1.setText(INTEREST_dync_info.is_interest ? "已关注" : "关注");
        // The button is hidden on the signed-in user's own row. Visibility is set in both branches
        // because a reused holder keeps the value from the row it showed before.
        if ( INTEREST_dync_info.user_id == SESSION.getInstance().getUserId()){
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
        }else{
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
        }
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(INTEREST_dync_info.is_interest ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(id);

        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // positionId must be set before the request goes out so the reply handler knows
                // which row to remove.
                positionId = position;
                mModel = new InterestUserModel(mContext);
                mModel.interestUser(InterestedAdapter.this,INTEREST_dync_info.user_id);
            }
        });

        holder.mAttentionItemInterestedUsers1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the user's page instead of sending a follow request.
                DeepLinkingUtils.gotoMinePage(mContext,INTEREST_dync_info.user_id,false,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mINTEREST_dync_infos.size();
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        // Only InterestUserApi replies are handled; a reply of any other api class leaves the list
        // untouched.
        if (httpApi.getClass() == InterestUserApi.class) {
            // Both branches remove the row and call onSuccess(), so the row leaves the list
            // whether mIsSuccess is true or false. For example, with three rows and positionId 1,
            // the list shrinks to two and the old row 2 becomes row 1.
            if (true == mModel.mIsSuccess) {
                mINTEREST_dync_infos.remove(positionId);
                mOnsuccessRefresh.onSuccess();

            }
            if (!mModel.mIsSuccess) {
                mINTEREST_dync_infos.remove(positionId);
                mOnsuccessRefresh.onSuccess();
            }

            // A full rebind is needed because each row's listener holds the position captured at
            // bind time. After a removal, those positions must be refreshed to match the shorter
            // list.
            notifyDataSetChanged();
        }
    }
    /**
     * Declares a one-argument and a no-argument callback, and an implementation must supply both.
     */
    public interface  OnsuccessRefresh{

         void onSuccess(int position);
        void onSuccess();
    }
    class InterestedHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView mAttentionItemInterestedUsers1Img;

        TextView mAttentionItemInterestedUsers1Name1;

        TextView mAttentionItemInterestedUsers1Article1;

        TextView mAttentionItemInterestedUsers1Fans1;

        Button mAttentionItemInterestedUsers1Attention1;
        /**
         * Looks up the five row views once, so each bind only fills them in.
         */
        public InterestedHolder(View itemView) {
            super(itemView);
            mAttentionItemInterestedUsers1Img = (SimpleDraweeView) itemView.findViewById(R.id.attention_item_interested_users_1_img);
            mAttentionItemInterestedUsers1Name1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_name1);
            mAttentionItemInterestedUsers1Article1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_article1);
            mAttentionItemInterestedUsers1Fans1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_fans1);
            mAttentionItemInterestedUsers1Attention1 = (Button) itemView.findViewById(R.id.attention_item_interested_users_1_attention1);
        }
    }
}
