/*
 * Binds a list of top-level discussions to RecyclerView rows inflated from comment_item1. Each row
 * shows the poster's avatar, name, text, time and praise state. The discussion's replies are built
 * as CommentItemView children inside the row's reply container. Only the first reply is shown at
 * bind time; when there are more, a CommentItemBottomView switches between that one and the full
 * list. Avatar taps open the user's page through DeepLinkingUtils, and reply and praise taps go to
 * the InputListener with the discussion's discuss_id, so setInputListener must run before either
 * can be tapped.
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

import brarilia.protocol_tszj.Design_TSZJ_ARTICLE_1_DISCUSS;

/**
 * 评论列表适配器
 */
public class DesignDetailCommentAdapterA extends RecyclerView.Adapter<DesignDetailCommentAdapterA.ViewHolderType> {

    private int id;



    /**
     * Callbacks for the two row actions. Each receives the discuss_id of the discussion whose
     * reply button or praise area was tapped, and the host decides what to do with it.
     */
    public interface InputListener {
        void onTouchSuccess(int discuss_id);
        void onTouchPraiseSuccess(int discuss_id);
    }

    /**
     * Stays null until setInputListener runs, and the reply and praise click handlers call it
     * without checking.
     */
    public InputListener mInputListener;
    public void setInputListener(InputListener inputListener){
        mInputListener=inputListener;
    }
    private Context mContext;
    /**
     * The constructor stores the caller's list itself, so rows show whatever it holds when they
     * are bound. getItemCount treats null as empty, but onBindViewHolder indexes it directly.
     */
    public ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> mTSZJ_article_1_discusses;

    public DesignDetailCommentAdapterA(Context context, ArrayList<Design_TSZJ_ARTICLE_1_DISCUSS> TSZJ_article_1_discusses) {
        mContext = context;
        mTSZJ_article_1_discusses = TSZJ_article_1_discusses;
    }


    @Override
    public DesignDetailCommentAdapterA.ViewHolderType onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.comment_item1, parent, false);
        return new ViewHolderType(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolderType holder, int position) {
        // Final so the click listeners created below capture this row's discussion.
        final Design_TSZJ_ARTICLE_1_DISCUSS discuss = mTSZJ_article_1_discusses.get(position);
        holder.mCommentPraise.setBackgroundResource(discuss.is_praise?R.drawable.praise_click:R.drawable.praise_not_click);
        // Appending an empty string turns the count into text for setText.
        holder.mCommentPraiseCount.setText(discuss.praise_count + "");
        holder.mCommentUserIcon.setImageURI(Uri.parse(discuss.headimgurl));
        holder.mCommentUserIcon
                .setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeepLinkingUtils.gotoMinePage(mContext,discuss.user_id,false,false);
                    }
                });
        holder.mCommentUserName.setText(discuss.user_name);
        holder.mContent.setText(discuss.content);
        holder.mTime.setText(discuss.time);
        // With no replies the container is hidden. Reply views left from an earlier row on a
        // recycled holder stay inside it, but invisible.
        if (discuss.discuss2Info.size() == 0) {
            holder.mLinearLayout.setVisibility(View.GONE);
        } else {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so views added for a previously bound discussion must be
            // cleared before this one's replies are added.
            holder.mLinearLayout.removeAllViews();

            // Number of replies shown while collapsed, at most one: 4 replies give num 1, and a
            // single reply also gives 1. The toggle listener captures it to rebuild the collapsed
            // state.
            final int num;
            if (discuss.discuss2Info.size()>1) {
                num=1;
            }else {
                num= discuss.discuss2Info.size();
            }

            for (int i = 0; i < num; i++) {
                final CommentItemView view = new CommentItemView(mContext);
                view.setContent(discuss.discuss2Info.get(i).discuss_content);
                view.setIcon(discuss.discuss2Info.get(i).headimgurl);
                // Copied into a final local on each pass so every avatar listener opens its own
                // reply author's page.
                final int replyUserId = discuss.discuss2Info.get(i).user_id;
                view.getIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                    }
                });
                view.setUserName(discuss.discuss2Info.get(i).user_name);
                view.setTime(discuss.discuss2Info.get(i).discuss_time);
                //判断条目是不是最后一个
                if (i == num-1) {
                    view.setLIne(View.GONE);
                }
                holder.mLinearLayout.addView(view);
            }

            // Toggle row whose label ends with the total reply count, e.g. 3 replies give （3）. The
            // label text itself records whether the list is expanded.
            final CommentItemBottomView item = new CommentItemBottomView(mContext);
            item.setStr("查看全部回复  （" + discuss.discuss2Info.size()+ "）");



            // Each tap rebuilds the container from scratch. If the label still holds 查看全部回复, every
            // reply is listed and the label becomes 收起回复; otherwise the first num replies and the
            // counted label are restored. In both states the toggle is appended last.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mLinearLayout.removeAllViews();
                    if(item.getStr().contains("查看全部回复")){
                        item.setStr("收起回复");

                        // In the expanded state every reply is walked, so the last one sits at
                        // index size-1 rather than num-1.
                        for (int i = 0; i < discuss.discuss2Info.size(); i++) {
                            CommentItemView commentItemView = new CommentItemView(mContext);
                            commentItemView.setContent(discuss.discuss2Info.get(i).discuss_content);
                            commentItemView.setIcon(discuss.discuss2Info.get(i).headimgurl);
                            final int replyUserId = discuss.discuss2Info.get(i).user_id;
                            commentItemView.getIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                                }
                            });
                            commentItemView.setUserName(discuss.discuss2Info.get(i).user_name);
                            commentItemView.setTime(discuss.discuss2Info.get(i).discuss_time);
                            //判断条目是不是最后一个
                            if (i == discuss.discuss2Info.size()-1) {
                                commentItemView.setLIne(View.GONE);
                            }
                            holder.mLinearLayout.addView(commentItemView);
                        }
                        holder.mLinearLayout.addView(item);
                    }else {
                        item.setStr("查看全部回复  （" + discuss.discuss2Info.size()+ "）");

                        // The collapsed state repeats the bind-time layout using the captured num.
                        for (int i = 0; i < num; i++) {
                            CommentItemView commentItemView = new CommentItemView(mContext);
                            commentItemView.setContent(discuss.discuss2Info.get(i).discuss_content);
                            commentItemView.setIcon(discuss.discuss2Info.get(i).headimgurl);
                            final int replyUserId = discuss.discuss2Info.get(i).user_id;
                            commentItemView.getIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeepLinkingUtils.gotoMinePage(mContext,replyUserId,false,false);
                                }
                            });
                            commentItemView.setUserName(discuss.discuss2Info.get(i).user_name);
                            commentItemView.setTime(discuss.discuss2Info.get(i).discuss_time);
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
            // The toggle is added only with two or more replies, because with one reply the
            // collapsed view already shows everything.
            if(discuss.discuss2Info.size()>1){
                holder.mLinearLayout.addView(item);
            }
        }
        // Reply and praise taps both hand this discussion's discuss_id to mInputListener.
        holder.mCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputListener.onTouchSuccess(discuss.discuss_id);
            }
        });
        holder.mCommentPraiseLyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputListener.onTouchPraiseSuccess(discuss.discuss_id);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mTSZJ_article_1_discusses != null ? mTSZJ_article_1_discusses.size() : 0;
    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated lookups.
     */
    static class ViewHolderType extends RecyclerView.ViewHolder {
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

        ViewHolderType(View view) {
            super(view);
            mCommentUserIcon = (SimpleDraweeView) view.findViewById(R.id.comment_user_icon);
            mCommentUserName = (TextView) view.findViewById(R.id.comment_user_name);
            mContent = (TextView) view.findViewById(R.id.content);
            mTime = (TextView) view.findViewById(R.id.time);
            mCommentReply = (TextView) view.findViewById(R.id.comment_reply);
            mCommentPraise = (ImageView) view.findViewById(R.id.comment_praise);
            mCommentPraiseLyaout = (LinearLayout) view.findViewById(R.id.ll_praise);
            mCommentPraiseCount = (TextView) view.findViewById(R.id.comment_praise_count);
            // Holds the reply rows and, when present, the toggle row.
            mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_reply_layout);
            mTvReplyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            // Hidden once when the holder is created; binding never makes it visible again.
            mTvReplyContent.setVisibility(View.GONE);
        }
    }

}
