/*
 * Lists users from INTEREST_USER_INFO with avatar, nick, article count, fan count and a follow
 * button. The button's label, background and text color are picked from is_interested, and the
 * button is hidden on the row of the user in SESSION. Tapping the avatar opens that user's page;
 * tapping the button sends interestUser through a fresh InterestUserModel. Its reply records the
 * row and calls the adapter's OnHttpResponse, which flips that row's flag and redraws the list.
 * The list passed to the constructor is kept and changed in place.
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

public class SeekUsersAdapter extends RecyclerView.Adapter<SeekUsersAdapter.Holder1> implements HttpApiResponse {
    private Context mContext;
    public ArrayList<INTEREST_USER_INFO> mINTEREST_user_info;
    private InterestUserModel mModel;
    /**
     * Row index of the follow tap whose reply is being handled. OnHttpResponse toggles this row.
     */
    private int userPosition;

    public SeekUsersAdapter(Context context, ArrayList<INTEREST_USER_INFO> INTEREST_user_info) {
        mContext = context;
        mINTEREST_user_info = INTEREST_user_info;
    }

    @Override
    public Holder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.mine_attention_item_interested_recycler_item, null);
        return new Holder1(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final Holder1 holder, final int position) {
        // Both the background drawable and the label depend on the same flag, so they always
        // switch together on rebind.
        int resid = mINTEREST_user_info.get(position).is_interested ? R.drawable.shape_checkbox_attention_change_grey : R.drawable.shape_checkbox_attention_change;
        String concern_text = mINTEREST_user_info.get(position).is_interested ? "已关注" : "关注";
        holder.mAttentionItemInterestedUsers1Attention1.setText(concern_text);
        // Hides the follow button on the signed-in user's own row. The else branch is needed
        // because recycled holders may carry GONE from an earlier row.
        if (mINTEREST_user_info.get(position).user_id == SESSION.getInstance().getUserId() ){
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.GONE);
        }else {
            holder.mAttentionItemInterestedUsers1Attention1.setVisibility(View.VISIBLE);
        }
        holder.mAttentionItemInterestedUsers1Attention1.setBackgroundResource(resid);
        // Gray text for followed users and red for the rest, matching the two backgrounds chosen
        // above.
        int color=mINTEREST_user_info.get(position).is_interested?
                mContext.getResources().getColor(R.color.text_gray_color)
                : mContext.getResources().getColor(R.color.new_red);
        String userImg = mINTEREST_user_info.get(position).user_img;
        holder.mAttentionItemInterestedUsers1Attention1.setTextColor(color);

        holder.mAttentionItemInterestedUsers1Img.setImageURI(Uri.parse(userImg));
        // The counts are joined to fixed suffix text, which makes strings for setText.
        holder.mAttentionItemInterestedUsers1Article1.setText(mINTEREST_user_info.get(position).article_count + "篇文章");
        holder.mAttentionItemInterestedUsers1Fans1.setText(mINTEREST_user_info.get(position).interested_count + "个粉丝");
        holder.mAttentionItemInterestedUsers1Name1.setText(mINTEREST_user_info.get(position).user_nick);
        holder.mAttentionItemInterestedUsers1Attention1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new model per tap. Its reply sets userPosition to this row before the
                // adapter's OnHttpResponse reads it to find the row to toggle.
                mModel = new InterestUserModel(mContext);
                mModel.interestUser(new HttpApiResponse() {
                    @Override
                    public void OnHttpResponse(HttpApi api) {
                        userPosition = position;
                        SeekUsersAdapter.this.OnHttpResponse(api);
                    }
                }, mINTEREST_user_info.get(position).user_id);
            }
        });
        // Tapping the avatar opens the user's page, with false passed for both trailing flags.
        holder.mAttentionItemInterestedUsers1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkingUtils.gotoMinePage(mContext,mINTEREST_user_info.get(position).user_id,false,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mINTEREST_user_info.size();
    }

    /**
     * Static holder that finds its five views by id once per inflated row.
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

    /**
     * Every response flips is_interested on row userPosition, set by the tap that sent it. Neither
     * the api type nor the result is checked.
     */
    @Override
    public void OnHttpResponse(HttpApi api) {
        mINTEREST_user_info.get(userPosition).is_interested = !mINTEREST_user_info.get(userPosition).is_interested;
        // Rebinds all rows so the flipped row's label, background and color are recomputed from
        // the list.
        notifyDataSetChanged();
    }


}
