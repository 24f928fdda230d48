/*
 * Shows a list of articles, each with an image, a title, the author's name and avatar, and a
 * follow button. The button is hidden when the author is the signed-in user. Tapping it opens the
 * login screen for guests; for signed-in users it shows the progress dialog and sends a follow
 * request, with this adapter as the reply handler. The reply handler flips the cached follow flag
 * on every row by that author, closes the dialog, shows a toast and redraws the list. Taps on the
 * article area go to the JumpDetail callback, and taps on the author area open that author's page.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.user.activity.UserLoginActivity;

import brarilia.SESSION;
import brarilia.model_tszj.InterestUserModel;
import brarilia.protocol_tszj.DESIGN_ARTICLE;
import brarilia.protocol_tszj.InterestUserApi;

import uikit.component.MyProgressDialog;

public class KidsHomeRecyclerAdapter extends RecyclerView.Adapter<KidsHomeRecyclerAdapter.KidsHomeRecyclerHolder> implements HttpApiResponse {
    /**
     * Used to inflate rows, read colours, start activities and show toasts; the login path also
     * casts it to Activity.
     */
    private Context mContext;
    /**
     * Backing list; rows are mutated in place when a follow reply arrives, so the caller's list
     * sees the flipped flags.
     */
    private ArrayList<DESIGN_ARTICLE> mDESIGN_articles;
    /**
     * Reassigned on every onCreateViewHolder call, so it holds only the most recently created
     * holder.
     */
    private KidsHomeRecyclerHolder mHolder;
    /**
     * Must be set before an article area is tapped, or the click handler throws a
     * NullPointerException.
     */
    private AttentionAdapter.JumpDetail jumpDetail;

    public void setJumpDetail(AttentionAdapter.JumpDetail jumpDetail) {
        this.jumpDetail = jumpDetail;
    }

    public AttentionAdapter.OnsuccessRefresh mOnsuccessRefresh;
    public MyProgressDialog mProDialog;
    /**
     * Replaced on each follow tap; OnHttpResponse reads mIsSuccess from whichever model was
     * created last.
     */
    private InterestUserModel mModel;
    /**
     * Row index of the latest follow tap, read by notifyData to find which author's rows to flip.
     */
    private int positionId;

    public KidsHomeRecyclerAdapter(Context context, ArrayList<DESIGN_ARTICLE> DESIGN_articles, MyProgressDialog proDialog) {
        mContext = context;
        mDESIGN_articles = DESIGN_articles;
        mProDialog = proDialog;
    }

    /**
     * Swaps the list reference only; the caller must call notifyDataSetChanged for the view to
     * update.
     */
    public void setDESIGN_articles(ArrayList<DESIGN_ARTICLE> DESIGN_articles) {
        mDESIGN_articles = DESIGN_articles;
    }

    @Override
    public KidsHomeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.kids_home_recycler_item, parent, false);
        mHolder = new KidsHomeRecyclerHolder(view);
        return mHolder;
    }

    public void setOnSuccessRefresh(AttentionAdapter.OnsuccessRefresh onsuccessRefresh) {
        mOnsuccessRefresh = onsuccessRefresh;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final KidsHomeRecyclerHolder holder, final int position) {
        final DESIGN_ARTICLE design_article = mDESIGN_articles.get(position);
        holder.mKidsHomeRecyclerItemImg.setImageURI(Uri.parse(design_article.imgUrl));
        holder.mKidsHomeRecyclerItemTitle.setText(design_article.title);
        holder.setText(holder.mKidsHomeRecyclerItemUserName, design_article.user_name);
        holder.mKidsHomeRecyclerItemUserIcon.setImageURI(Uri.parse(design_article.headimgurl));
        // The button's label, text colour and background are all chosen from the same interest
        // flag, so the three always agree for a row.
        holder.mKidsHomeRecyclerItemUserAttention.setText(design_article.interest ? "已关注" : "关 注");
        // Compares the article's design_id with the session user id so users get no follow button
        // on their own articles.
        if (design_article.design_id == SESSION.getInstance().getUserId()) {
            holder.mKidsHomeRecyclerItemUserAttention.setVisibility(View.GONE);
        } else {
            holder.mKidsHomeRecyclerItemUserAttention.setVisibility(View.VISIBLE);
        }
        holder.mKidsHomeRecyclerItemUserAttention.setTextColor(design_article.interest ? mContext.getResources().getColor(R.color.text_gray_color) : mContext.getResources().getColor(R.color.new_red));
        holder.mKidsHomeRecyclerItemUserAttention.setBackgroundResource(design_article.interest ? R.drawable.shape_checkbox_attention_change_grey : R.drawable.shape_checkbox_attention_change);
        holder.mKidsHomeRecyclerItemUserAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go to the login screen with a slide-from-bottom transition, and no
                // request is sent; the cast needs mContext to be an Activity.
                if (!SESSION.getInstance().getIsLogin()) {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    mProDialog.show();
                    // Records the row before the request starts so that notifyData can find the
                    // author when the reply arrives.
                    positionId = position;
                    mModel = new InterestUserModel(mContext);
                    mModel.interestUser(KidsHomeRecyclerAdapter.this, design_article.design_id);
                }
            }
        });
        holder.mKidsHomeRecyclerItemArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetail.onJump(design_article.article_id);
            }
        });
        holder.mKidsHomeRecyclerItemUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkingUtils.gotoMinePage(mContext, design_article.design_id, false, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDESIGN_articles.size();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        // Only InterestUserApi replies are handled. Both branches call notifyData, so the flag is
        // flipped either way; mIsSuccess only picks the toast text.
        if (api.getClass() == InterestUserApi.class) {
            if (true == mModel.mIsSuccess) {
                notifyData();
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            } else {
                notifyData();
                Toast.makeText(mContext, "关注取消", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Flips the interest flag on every row whose design_id matches the tapped row's, then
     * dismisses the dialog. For example, with design_ids 7, 3, 7 and a tap on row 0, rows 0 and 2
     * both toggle.
     */
    private void notifyData() {
        int userId = mDESIGN_articles.get(positionId).design_id;
        for (int i = 0; i < mDESIGN_articles.size(); i++) {
            if (mDESIGN_articles.get(i).design_id == userId) {
                mDESIGN_articles.get(i).interest = !mDESIGN_articles.get(i).interest;
            }
        }
        mProDialog.dismiss();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so each bind does no findViewById lookups.
     */
    class KidsHomeRecyclerHolder extends RecyclerView.ViewHolder {
        ImageView mKidsHomeRecyclerItemImg;
        TextView mKidsHomeRecyclerItemTitle;
        Button mKidsHomeRecyclerItemUserAttention;
        SimpleDraweeView mKidsHomeRecyclerItemUserIcon;
        TextView mKidsHomeRecyclerItemUserName;
        RelativeLayout mKidsHomeRecyclerItemUser, mKidsHomeRecyclerItemArticle;

        public KidsHomeRecyclerHolder(View view) {
            super(view);
            mKidsHomeRecyclerItemImg = (ImageView) view.findViewById(R.id.kids_home_recycler_item_img);
            mKidsHomeRecyclerItemTitle = (TextView) view.findViewById(R.id.kids_home_recycler_item_title);
            mKidsHomeRecyclerItemUserIcon = (SimpleDraweeView) view.findViewById(R.id.kids_home_recycler_item_user_icon);
            mKidsHomeRecyclerItemUserName = (TextView) view.findViewById(R.id.kids_home_recycler_item_user_name);
            mKidsHomeRecyclerItemUserAttention = (Button) view.findViewById(R.id.kids_home_recycler_item_user_attention);
            mKidsHomeRecyclerItemArticle = (RelativeLayout) view.findViewById(R.id.kids_home_recycler_item_article);
            mKidsHomeRecyclerItemUser = (RelativeLayout) view.findViewById(R.id.kids_home_recycler_item_user);
        }

        /**
         * Treats null, empty and the literal text "null" alike and shows an empty field for them
         * instead.
         */
        public void setText(TextView tv, String text) {
            if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
                tv.setText(text);
            } else {
                tv.setText("");
            }
        }
    }

    /**
     * Nested callback with one no-arg method; this adapter's own fields use AttentionAdapter's
     * version of it instead.
     */
    public interface OnsuccessRefresh {
        public void onSuccess();
    }

    /**
     * Nested callback that receives an article id; setJumpDetail takes AttentionAdapter's version.
     */
    public interface JumpDetail {
        public void onJump(int articleId);
    }
}
