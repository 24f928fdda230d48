/*
 * Builds a fixed list of ten comment rows filled with the same sample avatar, name, text and time.
 * Only the first three rows take space; rows three to nine are hidden and shrunk to zero size by
 * the holder's setVisibility. Each row gets toasts on its reply and praise taps and a vertical
 * nested list. Only row 0 is given a ConmmentRecyclerAdapter of replies and shows the read-more
 * bar.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.ViewHolderType1> {
    private Context mContext;
    public CommentRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public ViewHolderType1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row RecyclerView.LayoutParams,
        // which setVisibility casts to and edits.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.comment_item1, parent, false);
        return new ViewHolderType1(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolderType1 holder, final int position) {
        // Positions 0, 1 and 2 are shown; 3 to 9 are collapsed. The show branch must restore the
        // size, because a recycled holder may come from a collapsed row.
        if (position < 3){
            holder.setVisibility(true);
        }else{
            holder.setVisibility(false);
        }
        // Every row loads the same fixed remote image, whatever its position.
        holder.mCommentUserIcon.setImageURI(Uri.parse("https://gss1.bdstatic.com/9vo3dSag_xI4khGkpoWK1HF6hhy/" +
                "baike/c0%3Dbaike150%2C5%2C5%2C150%2C50/sign=d26f7b8ca964034f1bc0ca54ceaa1254/" +
                "060828381f30e924210d29604e086e061d95f732.jpg"));
        holder.mCommentUserName.setText("比鲁斯");
        holder.mContent.setText("我就是喝的同款灰人！外加两颗美白片一个月，已经完美逆袭！");
        holder.mTime.setText("昨天11:30");
        // The reply and praise taps only show a short toast; no data changes.
        holder.mCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"回复",Toast.LENGTH_SHORT).show();
            }
        });

        holder.mCommentPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"点赞",Toast.LENGTH_SHORT).show();
            }
        });
        // A new layout manager is set on the nested list each time the row is bound.
        holder.mCommentRlv.setLayoutManager(new LinearLayoutManager(mContext));

        ConmmentRecyclerAdapter2 conmmentRecyclerAdapter2 = new ConmmentRecyclerAdapter2(mContext);
        // The nested adapter reports six items, so this test passes. The outcome then depends on
        // position: row 0 gets the replies and the read-more bar, and the other rows hide the bar.
        if (conmmentRecyclerAdapter2.getItemCount()>1){
            if (position == 0){
                holder.mCommentRlv.setAdapter(conmmentRecyclerAdapter2);

                holder.mCommentReadMore.setVisibility(View.VISIBLE);
            }else{
                holder.mCommentReadMore.setVisibility(View.GONE);
            }
        }else{
            holder.mCommentReadMore.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // The count is fixed at ten and does not depend on any data.
        return 10;
    }


    static
    class ViewHolderType1 extends RecyclerView.ViewHolder {
        SimpleDraweeView mCommentUserIcon;
        TextView mCommentUserName;
        TextView mContent;
        TextView mTime;
        TextView mCommentReply;
        ImageView mCommentPraise;
        TextView mCommentPraiseCount;
        RecyclerView mCommentRlv;
        RelativeLayout mCommentReadMore;
        TextView mCommentReadMoreText;

        ViewHolderType1(View itemView) {
            super(itemView);
            mCommentUserIcon = (SimpleDraweeView) itemView.findViewById(R.id.comment_user_icon);
            mCommentUserName = (TextView) itemView.findViewById(R.id.comment_user_name);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mCommentReply = (TextView) itemView.findViewById(R.id.comment_reply);
            mCommentPraise = (ImageView) itemView.findViewById(R.id.comment_praise);
            mCommentPraiseCount = (TextView) itemView.findViewById(R.id.comment_praise_count);
            mCommentRlv = (RecyclerView) itemView.findViewById(R.id.comment_rlv);
            mCommentReadMore = (RelativeLayout) itemView.findViewById(R.id.comment_read_more);
            mCommentReadMoreText = (TextView) itemView.findViewById(R.id.comment_read_more_text);
        }


        // Hides the item and collapses its size so it takes no space
        public void setVisibility(boolean isShow) {
            // The cast holds only because the row was inflated against the RecyclerView; params
            // from another parent type would throw here.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Setting the height and width to 0 as well as GONE collapses the row fully.
                // setLayoutParams below applies the changed sizes.
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
}
