/*
 * Shows the avatars of users who joined a topic, one image row for each entry in the users list of
 * a TOPIC_INFO_DETAIL. getItemCount treats a null users list as empty, so binding only runs when
 * users exist. Each bind parses user_img into a Uri for the SimpleDraweeView.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import brarilia.protocol_tszj.TOPIC_INFO_DETAIL;
import brarilia.protocol_tszj.TOPIC_JOIN_USER;

public class UserImageListRecyclerAdapter extends RecyclerView.Adapter<UserImageListRecyclerAdapter.UserImageListHolder> {

    /**
     * Held by reference; replacing or changing its users list needs a notify call.
     */
    public TOPIC_INFO_DETAIL mTOPIC_info_details;
    private Context mContext;

    public UserImageListRecyclerAdapter(Context context, TOPIC_INFO_DETAIL TOPIC_info_details) {
        mContext = context;
        mTOPIC_info_details = TOPIC_info_details;
    }

    /**
     * 创建条目视图
     */
    @Override
    public UserImageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.user_image_list_item, parent, false);
        return new UserImageListHolder(inflate);
    }

    /**
     * 数据绑定
     */
    @Override
    public void onBindViewHolder(UserImageListHolder holder, int position) {
        // Indexed by position, which stays below users.size() because getItemCount returns that
        // size.
        TOPIC_JOIN_USER joinUser = mTOPIC_info_details.users.get(position);
        holder.mUserIcon.setImageURI(Uri.parse(joinUser.user_img));
    }


    /**
     * 返回条目总数
     */
    @Override
    public int getItemCount() {
        // A null users list gives 0 rows, so onBindViewHolder never runs; 5 users give 5 rows.
        return mTOPIC_info_details.users != null ? mTOPIC_info_details.users.size() : 0;
    }

    /**
     * A static holder, so it keeps no reference to the adapter.
     */
    static class UserImageListHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mUserIcon;

        public UserImageListHolder(View view) {
            super(view);
            mUserIcon = (SimpleDraweeView) view.findViewById(R.id.user_icon);
        }
    }


}
