/*
 * Supplies the nested reply list inside a comment row, with six identical rows of a local icon, a
 * sample name, sample text and a sample time. CommentRecyclerAdapter creates one per bind and
 * reads its count to decide whether row 0 shows the replies and the read-more bar.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

class ConmmentRecyclerAdapter2 extends RecyclerView.Adapter<ConmmentRecyclerAdapter2.ConmmentViewHolder2> {

    private Context mContext;

    public ConmmentRecyclerAdapter2(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public ConmmentViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.comment_item2, parent,false);
        return new ConmmentViewHolder2(inflate);
    }

    @Override
    public void onBindViewHolder(ConmmentViewHolder2 holder, int position) {
        holder.mCommentItem2UserIcon.setImageURI(Uri.parse("res:///" + R.drawable.test_icon));
        holder.mCommentItem2UserName.setText("小花花");
        holder.mCommentItem2UserContent.setText(" 还有我也想知道");
        holder.mCommentItem2UserTime.setText(" 昨天 11 :15");
    }

    @Override
    public int getItemCount() {
        // CommentRecyclerAdapter checks that this count is above one before it shows row 0's
        // replies, so lowering it to 1 or 0 hides them.
        return 6;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the adapter that created it.
     */
    class ConmmentViewHolder2 extends RecyclerView.ViewHolder {
        SimpleDraweeView mCommentItem2UserIcon;
        TextView mCommentItem2UserName;
        TextView mCommentItem2UserContent;
        TextView mCommentItem2UserTime;

        public ConmmentViewHolder2(View view){
            super(view);
            mCommentItem2UserIcon = (SimpleDraweeView) view.findViewById(R.id.comment_item2_user_icon);
            mCommentItem2UserName = (TextView) view.findViewById(R.id.comment_item2_user_name);
            mCommentItem2UserContent = (TextView) view.findViewById(R.id.comment_item2_user_content);
            mCommentItem2UserTime = (TextView) view.findViewById(R.id.comment_item2_user_time);
        }
    }
}
