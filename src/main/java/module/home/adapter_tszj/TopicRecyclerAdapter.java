/*
 * Shows TOPIC_INFO items as rows with a title, a participant count and an image, loaded from the
 * image URL string. Tapping a row opens TopicDetailActivity for that topic. The list is read
 * straight from the field at bind time, so the adapter has no copy of its own.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.activity_tszj.TopicDetailActivity;

import brarilia.protocol_tszj.TOPIC_INFO;

public class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerAdapter.TopicHolder> {
    private Context mContext;
    /**
     * Held by reference; the host must notify the adapter after changing it.
     */
    public ArrayList<TOPIC_INFO> mTOPIC_infos;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int id);
    }


    public TopicRecyclerAdapter(Context context, ArrayList<TOPIC_INFO> topicInfos)
    {
        mContext = context;
        mTOPIC_infos = topicInfos;
    }

    /**
     * 创建条目视图
     */
    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        View mInflate = LayoutInflater.from(mContext).inflate(R.layout.topic_recycler_item, parent, false);
        return new TopicHolder(mInflate);
    }
    /**  数据绑定
     */
    @Override
    public void onBindViewHolder(TopicHolder holder, int position)
    {

        final TOPIC_INFO topic_info = mTOPIC_infos.get(position);

        holder.mTopicRecyclerTitle.setText(topic_info.title);
        // A join_count of 15 displays as "15人参与".
        holder.mTopicRecyclerMens.setText(topic_info.join_count + "人参与");
        holder.mTopicRecyclerImg.setImageURI(Uri.parse(topic_info.img));



        // The listener captures this bind's topic, so a reused holder opens the topic it currently
        // shows.
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                // The detail screen reads the topic id under the "topic_id" key.
                intent.putExtra("topic_id",topic_info.id);
                mContext.startActivity(intent);

            }
        });

    }


    /**返回条目总数
     */
    @Override
    public int getItemCount()
    {
        // The row count tracks the held list's current size.
        return mTOPIC_infos.size();
    }

    class TopicHolder extends RecyclerView.ViewHolder
    {

        TextView mTopicRecyclerTitle;
        TextView mTopicRecyclerMens;
        SimpleDraweeView mTopicRecyclerImg;
        RelativeLayout mItem;

        public TopicHolder(View view)
        {
            super(view);
            mTopicRecyclerTitle = (TextView) view.findViewById(R.id.topic_recycler_title);
            mTopicRecyclerMens = (TextView) view.findViewById(R.id.topic_recycler_mens);
            mTopicRecyclerImg = (SimpleDraweeView) view.findViewById(R.id.topic_recycler_img);
            mItem = (RelativeLayout) view.findViewById(R.id.topic_recycler_item);
        }
    }



}
