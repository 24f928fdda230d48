/*
 * Shows offline experience entries as a background image, a title and a status badge. The badge's
 * text and background depend on the entry's numeric status. Tapping the image opens
 * OfflineExpericenceDetailActivity, passing the entry's id as the "id" extra.
 */
package module.home.adapter_tszj;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import module.home.activity_tszj.OfflineExpericenceDetailActivity;

import brarilia.protocol_tszj.OFFLINE_EXPERIENCE;

public class OfflineExpericenceRecyclerAdapter extends RecyclerView.Adapter<OfflineExpericenceRecyclerAdapter.OfflineExpericenceRecyclerHolder> {
    private Context mContext;
    /**
     * Public list read on every bind and count; the adapter holds the caller's reference and makes
     * no copy.
     */
    public ArrayList<OFFLINE_EXPERIENCE> mOFFLINE_experiences;
    /**
     * Set only through setOnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OfflineExpericenceRecyclerAdapter(Context context, ArrayList<OFFLINE_EXPERIENCE> OFFLINE_experiences) {
        mContext = context;
        mOFFLINE_experiences = OFFLINE_experiences;
    }
    @Override
    public OfflineExpericenceRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the item layout's own size
        // attributes apply.
        View mInflate = LayoutInflater.from(mContext).inflate(R.layout.offline_expericence_recycler_item, parent, false);
        return new OfflineExpericenceRecyclerHolder(mInflate);
    }

    @Override
    public void onBindViewHolder(OfflineExpericenceRecyclerHolder holder, final int position) {
        final OFFLINE_EXPERIENCE offline_experience = mOFFLINE_experiences.get(position);
        holder.mOfflineExpericenceRecyclerItemBgImg.setImageURI(Uri.parse(offline_experience.img));
        holder.mOfflineExpericenceRecyclerItemText.setText(offline_experience.title);
        // Only statuses 0, 1 and 2 have a case. Any other value leaves the badge's text,
        // background and alpha as they were on the recycled view, so it may show a previous row's
        // status.
        switch (offline_experience.status) {
            case 0:
                holder.mOfflineExpericenceRecyclerItemStatus.setText(R.string.not_started);
                holder.mOfflineExpericenceRecyclerItemStatus.setBackgroundResource(R.drawable.rect_round_croci);
                // Alpha is reset to 1 in every case, so a recycled view never keeps a different
                // opacity.
                holder.mOfflineExpericenceRecyclerItemStatus.setAlpha(1.0f);
                break;
            case 1:
                holder.mOfflineExpericenceRecyclerItemStatus.setText(R.string.underway);
                holder.mOfflineExpericenceRecyclerItemStatus.setBackgroundResource(R.drawable.rect_round_green);
                holder.mOfflineExpericenceRecyclerItemStatus.setAlpha(1.0f);
                break;
            case 2:
                holder.mOfflineExpericenceRecyclerItemStatus.setText(R.string.finished);
                holder.mOfflineExpericenceRecyclerItemStatus.setBackgroundResource(R.drawable.rect_round_grey);
                holder.mOfflineExpericenceRecyclerItemStatus.setAlpha(1.0f);
                break;
        }
        // Only the background image opens the detail screen; taps elsewhere in the row do nothing
        // here.
        holder.mOfflineExpericenceRecyclerItemBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OfflineExpericenceDetailActivity.class);
                // The detail activity gets the entry's id under the "id" key and nothing else.
                intent.putExtra("id",offline_experience.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOFFLINE_experiences.size();
    }

    public interface OnItemClickListener{
        public void OnItemClick(int position);
    }
    /**
     * Looks up the image, title and status views once per holder so binds reuse them.
     */
    public class OfflineExpericenceRecyclerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mOfflineExpericenceRecyclerItemBgImg;
        TextView mOfflineExpericenceRecyclerItemText,mOfflineExpericenceRecyclerItemStatus;
        public OfflineExpericenceRecyclerHolder(View view) {
            super(view);
            mOfflineExpericenceRecyclerItemBgImg = (SimpleDraweeView) view.findViewById(R.id.offline_expericence_recycler_item_bg_img);
            mOfflineExpericenceRecyclerItemText = (TextView) view.findViewById(R.id.offline_expericence_recycler_item_text);
            mOfflineExpericenceRecyclerItemStatus = (TextView) view.findViewById(R.id.offline_expericence_recycler_item_status);
        }
    }
}
