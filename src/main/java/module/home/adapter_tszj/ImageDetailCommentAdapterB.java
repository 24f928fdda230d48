/*
 * Adapts a list of TSZJ_ARTICLE_2_DISCUSS second-level comments to RecyclerView rows from
 * comment_item2. Binding fills each row with the avatar image, text, nickname and time. No click
 * handling is attached. Every row uses the same view type.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.protocol_tszj.TSZJ_ARTICLE_2_DISCUSS;

/**
 * 二级评论列表适配器
 * 数据列表mTSZJ_article_2_discusses
 */

public class ImageDetailCommentAdapterB extends RecyclerView.Adapter<ImageDetailCommentAdapterB.ViewHolderType2> {


    private Context mContext;
    /**
     * The caller's list is kept as passed, and getItemCount calls size on it without a null check,
     * so it must not be null.
     */
    private ArrayList<TSZJ_ARTICLE_2_DISCUSS> mTSZJ_article_2_discusses;

    public ImageDetailCommentAdapterB(Context context, ArrayList<TSZJ_ARTICLE_2_DISCUSS> TSZJ_article_2_discusses) {
        mContext = context;
        mTSZJ_article_2_discusses = TSZJ_article_2_discusses;
    }

    @Override
    public ImageDetailCommentAdapterB.ViewHolderType2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout attributes on the XML root are not applied.
        // RecyclerView attaches the row with its own default layout params.
        View view = View.inflate(mContext, R.layout.comment_item2, null);
        return new ViewHolderType2(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderType2 holder, int position) {
        TSZJ_ARTICLE_2_DISCUSS discuss = mTSZJ_article_2_discusses.get(position);
        // The avatar URL is parsed into a Uri for the SimpleDraweeView to load.
        holder.mCommentItem2UserIcon.setImageURI(Uri.parse(discuss.img_url));
        holder.mCommentItem2UserContent.setText(discuss.content);
        holder.mCommentItem2UserName.setText(discuss.user_nick);
        holder.mCommentItem2UserTime.setText(discuss.time);
    }

    @Override
    public int getItemCount() {
        return mTSZJ_article_2_discusses.size();
    }

    /**
     * The holder is non-static, so each holder keeps a reference to its adapter. The head_rll
     * layout is looked up but never used in binding.
     */
    class ViewHolderType2 extends RecyclerView.ViewHolder {
        SimpleDraweeView mCommentItem2UserIcon;
        TextView mCommentItem2UserName;
        TextView mCommentItem2UserContent;
        TextView mCommentItem2UserTime;
        LinearLayout mHeadRll;

        public ViewHolderType2(View view) {
            super(view);
            mCommentItem2UserIcon = (SimpleDraweeView) view.findViewById(R.id.comment_item2_user_icon);
            mCommentItem2UserName = (TextView) view.findViewById(R.id.comment_item2_user_name);
            mCommentItem2UserContent = (TextView) view.findViewById(R.id.comment_item2_user_content);
            mCommentItem2UserTime = (TextView) view.findViewById(R.id.comment_item2_user_time);
            mHeadRll = (LinearLayout) view.findViewById(R.id.head_rll);
        }
    }
}
