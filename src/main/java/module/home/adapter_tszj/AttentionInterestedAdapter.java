/*
 * Lists users with avatar, nick, article count, fan count and a follow button. The button's text,
 * colour and background show whether the user is already followed, and it is hidden on the
 * signed-in user's own row. A tap sends InterestUserModel.interestUser for that user, with this
 * adapter as the callback. OnHttpResponse then picks a toast from the model's mIsSuccess and calls
 * mOnsuccessRefresh either way, so the owner can reload the list. setOnSuccessRefresh must be
 * called before any tap.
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
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import brarilia.SESSION;
import brarilia.model_tszj.InterestUserModel;
import brarilia.protocol_tszj.INTEREST_DYNC_INFO;
import brarilia.protocol_tszj.InterestUserApi;

/**
 * 关注界面的用户列表
 */
public class AttentionInterestedAdapter extends RecyclerView.Adapter<AttentionInterestedAdapter.AttentionInterestedHolderx> implements HttpApiResponse {
    private Context mContext;
    /**
     * The constructor stores the caller's list reference, so the owner can change the list and
     * notify the adapter.
     */
    public ArrayList<INTEREST_DYNC_INFO>mInterestDyncInfo;
    /**
     * Replaced on every follow tap; OnHttpResponse reads mIsSuccess from whatever model this
     * holds.
     */
    public InterestUserModel mModel;
    /**
     * Typed as AttentionAdapter.OnsuccessRefresh, so the setter takes that interface and not the
     * OnsuccessRefresh declared in this class.
     */
    public AttentionAdapter.OnsuccessRefresh mOnsuccessRefresh;
    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onsuccessRefresh){
        mOnsuccessRefresh = onsuccessRefresh;
    }
    public interface OnsuccessRefresh{
        void onSuccess();
    }
    public AttentionInterestedAdapter(Context mActivity, ArrayList<INTEREST_DYNC_INFO>interestDyncInfo) {
        this.mContext = mActivity;
        this.mInterestDyncInfo = interestDyncInfo;
    }

    @Override
    public AttentionInterestedHolderx onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.attention_item_interested_users_all,null);
        return new AttentionInterestedHolderx(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(AttentionInterestedHolderx holder, final int position) {
        final INTEREST_DYNC_INFO interest_dync_info = mInterestDyncInfo.get(position);

        // The numbers are joined to text suffixes, so setText gets a String and not a resource id.
        holder.mAttentionItemInterestedUsers1Article1.setText(interest_dync_info.user_article_count+"篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(interest_dync_info.user_interested_count+"个粉丝");
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(interest_dync_info.headimgurl));
        holder.mAttentionItemInterestedUsers1Name1.setText(interest_dync_info.user_nick);
        int shape = R.drawable.shape_checkbox_attention_change;
        // Both branches assign the shape, so the starting value never survives. A followed user
        // gets the grey shape, and anyone else gets the default one.
        if (true==interest_dync_info.is_interest){
            shape = R.drawable.shape_checkbox_attention_change_grey;
        }else {
            shape = R.drawable.shape_checkbox_attention_change;
        }
        holder.mAttentionItemInterestedUsers1Attention1.setText(interest_dync_info.is_interest?"已关注":"关注");

        // Hides the button on the signed-in user's own row. The else branch is needed because a
        // holder hidden for that row can be reused for another user.
        if (interest_dync_info.user_id == SESSION.getInstance().getUserId()){
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
        }else {
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
        }
        // Followed users get grey text, and others get new_red, matching the shape chosen above.
        int color = interest_dync_info.is_interest ? mContext.getResources().getColor(R.color.text_gray_color) :
               mContext.getResources().getColor(R.color.new_red);
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(color);
        holder. mAttentionItemInterestedUsers1Attention1.setBackgroundResource(shape);
        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                mModel = new InterestUserModel(mContext);
                // Only the user id is sent. The same call is made whether the row shows followed
                // or not, and the outcome arrives in OnHttpResponse.
                mModel.interestUser(AttentionInterestedAdapter.this, interest_dync_info.user_id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mInterestDyncInfo.size();
    }
    /**
     * Finds the avatar, name, counts and follow button once per inflated row.
     */
    class AttentionInterestedHolderx extends RecyclerView.ViewHolder {
        SimpleDraweeView mAttentionItemInterestedUsers1Img;
        TextView mAttentionItemInterestedUsers1Name1;
        TextView mAttentionItemInterestedUsers1Article1;
        TextView mAttentionItemInterestedUsers1Fans1;
        Button mAttentionItemInterestedUsers1Attention1;
        public AttentionInterestedHolderx(View view){
            super(view);
            mAttentionItemInterestedUsers1Img =(SimpleDraweeView) view.findViewById(R.id.attention_item_interested_users_1_img);
            mAttentionItemInterestedUsers1Name1 =(TextView) view.findViewById(R.id.attention_item_interested_users_1_name1);
            mAttentionItemInterestedUsers1Article1 =(TextView) view.findViewById(R.id.attention_item_interested_users_1_article1);
            mAttentionItemInterestedUsers1Fans1 =(TextView) view.findViewById(R.id.attention_item_interested_users_1_fans1);
            mAttentionItemInterestedUsers1Attention1 =(Button) view.findViewById(R.id.attention_item_interested_users_1_attention1);
        }
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Only an exact InterestUserApi response is handled here.
        if (api.getClass()== InterestUserApi.class){
            // mIsSuccess only chooses the toast text, "关注成功" when true and "关注取消" when false. Both
            // branches call the refresh first, so the list reloads from the server whichever way
            // the follow state went.
            if (true == mModel.mIsSuccess){
                mOnsuccessRefresh.onSuccess();
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();

            }else {
                mOnsuccessRefresh.onSuccess();
                Toast.makeText(mContext, "关注取消", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
