/*
 * Shows a list of INTEREST_USER_INFO users as rows with avatar, nickname, article and fan counts,
 * and a follow button whose look follows each entry's is_interest flag. A follow tap creates a new
 * InterestUserModel and sends interestUser with a wrapper callback. That callback stores the row's
 * position in positionId and then hands the reply to OnHttpResponse. OnHttpResponse copies the
 * reply's success flag into that entry's is_interest and rebinds all rows, so the button shows the
 * new state while the entry stays in the list. Tapping the avatar opens that user's page through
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
import brarilia.protocol_tszj.INTEREST_USER_INFO;
import brarilia.protocol_tszj.InterestUserApi;

public class InterestedMeAdapter extends RecyclerView.Adapter<InterestedMeAdapter.MyHolder> implements HttpApiResponse {
    private Context mContext;
    /**
     * Shared with the caller; OnHttpResponse writes is_interest into its entries in place.
     */
    public ArrayList<INTEREST_USER_INFO> mINTEREST_user_infos;
    /**
     * Replaced on each follow tap. The response handler reads the outcome from the api object it
     * receives, not from this field.
     */
    public InterestUserModel mModel;
    /**
     * Holds only the most recently created holder; binds use the holder passed in, not this field.
     */
    private MyHolder mHolder;
    /**
     * The entry bound most recently, overwritten on every bind. The holder constructor's listener
     * reads it when a tap happens.
     */
    private INTEREST_USER_INFO mUser_info;
    /**
     * Index of the row whose tap sent the reply being handled, used by OnHttpResponse to pick the
     * entry to update.
     */
    private int positionId;

    public InterestedMeAdapter(Context context, ArrayList<INTEREST_USER_INFO> INTEREST_user_infos) {
        mContext = context;
        mINTEREST_user_infos = INTEREST_user_infos;
    }

    @Override
    public InterestedMeAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.attention_item_interested_recycler_item, null);
        mHolder = new MyHolder(view);
        return mHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(InterestedMeAdapter.MyHolder holder, final int position) {
        mUser_info = mINTEREST_user_infos.get(position);
        // The listeners below need this row's user, not whichever row was bound last
        final INTEREST_USER_INFO userInfo = mUser_info;
        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(mUser_info.img));
        holder.mAttentionItemInterestedUsers1Name1.setText(mUser_info.nickname);
        holder.mAttentionItemInterestedUsers1Article1.setText(mUser_info.article_count + " " + "篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(mUser_info.interested_count + " " + "个粉丝");
        int id;
        // is_interest picks the grey shape and the followed label for a followed user, and the
        // other shape and the follow label for anyone else.
        if (mUser_info.is_interest == true) {
            id = R.drawable.shape_checkbox_attention_change_grey;
        } else {
            id = R.drawable.shape_checkbox_attention_change;
        }
        holder.mAttentionItemInterestedUsers1Attention1.setText(mUser_info.is_interest == true ? "已关注" : "关注");
        //判断用户是不是本人
        if ( mUser_info.user_id == SESSION.getInstance().getUserId()){
            // Visibility is set in both branches because a reused holder keeps the value from the
            // row it showed before.
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
        }else{
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
        }

        // The text color follows the same flag: gray for a followed user, red otherwise. It is
        // reset on every bind along with the background.
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(mUser_info.is_interest == true ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(id);
        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new model on each tap. Its reply sets positionId to this row before the
                // response handler reads it, with the reply's own mIsSuccess.
                mModel = new InterestUserModel(mContext);
                mModel.interestUser(new HttpApiResponse() {
                    @Override
                    public void OnHttpResponse(HttpApi api) {
                        positionId = position;
                        InterestedMeAdapter.this.OnHttpResponse(api);
                    }
                }, userInfo.user_id);
            }
        });
        holder.mAttentionItemInterestedUsers1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkingUtils.gotoMinePage(mContext,userInfo.user_id,false,false);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mINTEREST_user_infos.size();
    }

    @Override
    public void OnHttpResponse(HttpApi httpApi) {
        // Only InterestUserApi replies are handled, and the reply's own response flag decides the
        // outcome.
        if (httpApi.getClass() == InterestUserApi.class) {
            // The two checks together set is_interest to exactly response.mIsSuccess: a successful
            // reply marks the user as followed, and a failed one marks them as not followed. For
            // example, with positionId 2 and mIsSuccess false, entry 2 ends with is_interest
            // false, and after the rebind its button shows red text on the non-grey shape.
            if (true == ((InterestUserApi) httpApi).response.mIsSuccess ) {
                mINTEREST_user_infos.get(positionId).is_interest = true;

            }
            if (!((InterestUserApi) httpApi).response.mIsSuccess){
                mINTEREST_user_infos.get(positionId).is_interest = false;
            }
            // Rebinding every row refreshes the button's look and also the positions captured by
            // each row's listeners.
            notifyDataSetChanged();
       }
    }



    class MyHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mAttentionItemInterestedUsers1Img;

        public TextView mAttentionItemInterestedUsers1Name1;

        public TextView mAttentionItemInterestedUsers1Article1;

        public TextView mAttentionItemInterestedUsers1Fans1;

        public Button mAttentionItemInterestedUsers1Attention1;


        public MyHolder(View itemView) {
            super(itemView);
            mAttentionItemInterestedUsers1Img = (SimpleDraweeView) itemView.findViewById(R.id.attention_item_interested_users_1_img);
            mAttentionItemInterestedUsers1Name1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_name1);
            mAttentionItemInterestedUsers1Article1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_article1);
            mAttentionItemInterestedUsers1Fans1 = (TextView) itemView.findViewById(R.id.attention_item_interested_users_1_fans1);
            mAttentionItemInterestedUsers1Attention1 = (Button) itemView.findViewById(R.id.attention_item_interested_users_1_attention1);
            // onBindViewHolder sets a new listener on this same button for every bound row, so
            // this one is replaced before the row can be tapped.
            mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModel = new InterestUserModel(mContext);
                    mModel.interestUser(InterestedMeAdapter.this, mUser_info.user_id);
                }
            });

        }
    }
}
