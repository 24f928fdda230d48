/*
 * Adapts a list of TSZJ_ARTICLE_1_DISCUSS first-level comments to RecyclerView rows from
 * comment_item1. Each row shows avatar, nickname, text, time, praise icon and praise count. The
 * comment's discuss_2 replies are added as CommentItemView children of the row's reply container,
 * collapsed to the first reply. A CommentItemBottomView tap expands or collapses the list. Avatar
 * taps on the comment or any reply open that user's page through DeepLinkingUtils. Reply and
 * praise taps call the InputListener with the comment's id, so a listener has to be set before the
 * user can tap them.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bootstrap.router.deepLinking.DeepLinkingUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.view.CommentItemBottomView;
import module.home.view.CommentItemView;

import brarilia.protocol_tszj.TSZJ_ARTICLE_1_DISCUSS;

/**
 * 一级评论列表适配器
 * 数据列表为mTSZJ_article_1_discusses
 */
public class ImageDetailCommentAdapterA extends RecyclerView.Adapter<ImageDetailCommentAdapterA.ViewHolderType1> {

    /**
     * Receives the id of the comment whose reply button or praise area was tapped. The host
     * reacts, for example by opening input or sending a praise.
     */
    public interface InputListener {
        void onTouchSuccess(int discuss_id);
        void onTouchPraiseSuccess(int discuss_id);
    }

    /**
     * Null until setInputListener is called. The row click handlers dereference it directly.
     */
    public InputListener mInputListener;

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    private int id;

    private Context mContext;
    /**
     * Holds the caller's list by reference, so changes the caller makes appear on the next bind. A
     * null list makes getItemCount return 0.
     */
    public ArrayList<TSZJ_ARTICLE_1_DISCUSS> mTSZJ_article_1_discusses;

    public ImageDetailCommentAdapterA(Context context, ArrayList<TSZJ_ARTICLE_1_DISCUSS> TSZJ_article_1_discusses) {
        mContext = context;
        mTSZJ_article_1_discusses = TSZJ_article_1_discusses;
    }


    @Override
    public ImageDetailCommentAdapterA.ViewHolderType1 onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        // Inflated against the parent without attaching, so the row's XML layout params apply
        // inside the RecyclerView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.comment_item1, parent, false);
        return new ViewHolderType1(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolderType1 holder, int position) {
        // Declared final so the avatar, toggle, reply and praise listeners all refer to this
        // position's comment.
        final TSZJ_ARTICLE_1_DISCUSS discuss = mTSZJ_article_1_discusses.get(position);
        // The praise drawable follows is_praise, and the count is shown next to it as text.
        holder.mCommentPraise.setBackgroundResource(discuss.is_praise?R.drawable.praise_click:R.drawable.praise_not_click);
        holder.mCommentPraiseCount.setText(discuss.praise_count + "");
        holder.mCommentUserIcon.setImageURI(Uri.parse(discuss.img_url));
        holder.mCommentUserIcon
                .setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeepLinkingUtils.gotoMinePage(mContext,discuss.user_id,false,false);
                    }
                });
        holder.mCommentUserName.setText(discuss.user_nick);
        holder.mContent.setText(discuss.content);
        holder.mTime.setText(discuss.time);
        // With an empty discuss_2 the reply container is hidden, so no reply or toggle rows are
        // visible for this comment.
        if (discuss.discuss_2.size() == 0) {
            holder.mLinearLayout.setVisibility(View.GONE);
        } else {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            // The holder may have been bound to another comment before, so its old reply rows are
            // removed first.
            holder.mLinearLayout.removeAllViews();

            // Collapsed reply count, capped at one: size 6 gives 1, size 1 gives 1. The toggle
            // listener reuses it when collapsing.
            final int num;
            if (discuss.discuss_2.size()>1) {
                num=1;
            }else {
                num= discuss.discuss_2.size();
            }

            for (int i = 0; i < num; i++) {
                final CommentItemView view = new CommentItemView(mContext);
                view.setContent(discuss.discuss_2.get(i).content);
                view.setIcon(discuss.discuss_2.get(i).img_url);
                // Each reply's user_id is copied to a final local so the avatar listener keeps the
                // right user after the loop moves on.
                final int replyUserId = discuss.discuss_2.get(i).user_id;
                view.getIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                    }
                });
                view.setUserName(discuss.discuss_2.get(i).user_nick);
                view.setTime(discuss.discuss_2.get(i).time);
                //判断条目是不是最后一个
                if (i == num-1) {
                    view.setLIne(View.GONE);
                }
                holder.mLinearLayout.addView(view);
            }

            // The toggle is built even for a single reply but added only when there are more. Its
            // label starts with 查看全部回复 and ends with the count, e.g. （6）.
            final CommentItemBottomView item = new CommentItemBottomView(mContext);
            item.setStr("查看全部回复  （" + discuss.discuss_2.size() + "）");

            // The label doubles as the toggle state. Containing 查看全部回复 means collapsed, so a tap
            // expands; anything else means expanded, so a tap collapses.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(item.getStr().contains("查看全部回复")){
                        item.setStr("收起回复");
                        // The container is emptied inside each branch before it is rebuilt, so
                        // rows from the previous state never stay behind.
                        holder.mLinearLayout.removeAllViews();
                        // Expanding lists every reply and marks the one at index size-1 as last.
                        for (int i = 0; i < discuss.discuss_2.size(); i++) {

                            CommentItemView commentItemView = new CommentItemView(mContext);
                            commentItemView.setContent(discuss.discuss_2.get(i).content);
                            commentItemView.setIcon(discuss.discuss_2.get(i).img_url);
                            final int replyUserId = discuss.discuss_2.get(i).user_id;
                            commentItemView.getIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                                }
                            });
                            commentItemView.setUserName(discuss.discuss_2.get(i).user_nick);
                            commentItemView.setTime(discuss.discuss_2.get(i).time);

                            //判断条目是不是最后一个
                            if (i == discuss.discuss_2.size()-1) {
                                commentItemView.setLIne(View.GONE);
                            }
                            holder.mLinearLayout.addView(commentItemView);
                        }
                        // The toggle goes back at the end so it stays below the replies.
                        holder.mLinearLayout.addView(item);
                    }else {
                        holder.mLinearLayout.removeAllViews();
                        // Collapsing restores the counted label and rebuilds the first num replies
                        // exactly as at bind time.
                        item.setStr("查看全部回复  （" + discuss.discuss_2.size() + "）");

                        for (int i = 0; i < num; i++) {
                            CommentItemView commentItemView = new CommentItemView(mContext);
                            commentItemView.setContent(discuss.discuss_2.get(i).content);
                            commentItemView.setIcon(discuss.discuss_2.get(i).img_url);
                            final int replyUserId = discuss.discuss_2.get(i).user_id;
                            commentItemView.getIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                                }
                            });
                            commentItemView.setUserName(discuss.discuss_2.get(i).user_nick);
                            commentItemView.setTime(discuss.discuss_2.get(i).time);
                            //判断条目是不是最后一个
                            if (i == num-1) {
                                commentItemView.setLIne(View.GONE);
                            }
                            holder.mLinearLayout.addView(commentItemView);
                        }
                        holder.mLinearLayout.addView(item);
                    }
                }
            });

            // Only comments with two or more replies get the toggle row; a single reply is already
            // fully shown.
            if(discuss.discuss_2.size()>1){
                holder.mLinearLayout.addView(item);
            }
        }
        // The reply and praise listeners pass the comment's id field to mInputListener.
        holder.mCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputListener.onTouchSuccess(discuss.id);
            }
        });
        holder.mCommentPraiseLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputListener.onTouchPraiseSuccess(discuss.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mTSZJ_article_1_discusses != null ? mTSZJ_article_1_discusses.size() : 0;
    }

    /**
     * Looks up the comment_item1 child views once per inflated row. The reply container is
     * ll_reply_layout.
     */
    static class ViewHolderType1 extends RecyclerView.ViewHolder {
        SimpleDraweeView mCommentUserIcon;
        TextView mCommentUserName;
        RelativeLayout mCommentReadMore;
        ImageView mCommentPraise;
        LinearLayout mCommentPraiseLyaout;
        TextView mCommentPraiseCount;
        TextView mContent;
        TextView mTime;
        TextView mCommentReply;
        LinearLayout mLinearLayout;
        TextView mTvReplyContent;
        TextView mCommentReadMoreText;

        ViewHolderType1(View view) {
            super(view);
            mCommentUserIcon = (SimpleDraweeView) view.findViewById(R.id.comment_user_icon);
            mCommentUserName = (TextView) view.findViewById(R.id.comment_user_name);
            mContent = (TextView) view.findViewById(R.id.content);
            mTime = (TextView) view.findViewById(R.id.time);
            mCommentReply = (TextView) view.findViewById(R.id.comment_reply);
            mCommentPraise = (ImageView) view.findViewById(R.id.comment_praise);
            mCommentPraiseLyaout = (LinearLayout) view.findViewById(R.id.ll_praise);
            mCommentPraiseCount = (TextView) view.findViewById(R.id.comment_praise_count);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_reply_layout);
            mTvReplyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            // tv_reply_content is hidden at creation, and no bind step shows it.
            mTvReplyContent.setVisibility(View.GONE);
        }
    }

}
