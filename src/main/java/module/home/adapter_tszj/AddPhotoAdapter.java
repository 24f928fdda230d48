/*
 * Shows photos picked from local file paths, with an add slot after them while there are fewer
 * than nine. getItemViewType and getItemCount together decide whether the last position is the add
 * slot (type 121) or a photo (type 122). A tap on the add slot, or on a photo's close icon, is
 * passed to the onPress listener. setPress must be called before any tap, because both click
 * handlers call mOnPress directly.
 */
package module.home.adapter_tszj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.modernretail.childrenhome.R;

import java.util.ArrayList;

import brarilia.model_tszj.InterestUserModel;

public class AddPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so photos the caller adds or removes
     * show up once it notifies the adapter.
     */
    public ArrayList<String> mPhotos;
    public InterestUserModel mModel;
    private int positionId;

    private Context mContext;
    public onPress mOnPress;
    public void setPress(onPress onPress){
        mOnPress = onPress;
    }
    /**
     * onAddPhoto fires when the add slot is tapped; onRemovePhoto fires with the bound position when
     * a photo's close icon is tapped.
     */
    public interface onPress{
        void onAddPhoto();
        void onRemovePhoto(int position);
    }
    /**
     * Nothing is registered here; the listener comes later through setPress.
     */
    public AddPhotoAdapter(Context context, ArrayList<String> mPhotos) {
        this.mContext = context;
        this.mPhotos = mPhotos;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为添加按钮（最多 9 张）
        if ((position + 1) == mPhotos.size()+1 &&mPhotos.size()<9){
            return 121;
        }else {
            return 122;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The view types matched here are the two that getItemViewType returns.
        switch (viewType){
            case 121:
                view = View.inflate(mContext, R.layout.item_add_photo_add_layout, null);
                holder = new PhotoAddHolder(view);
                break;
            case 122:
                view = View.inflate(mContext, R.layout.item_add_photo_layout, null);
                holder = new PhotoHolder(view);
                break;
        }
        return holder;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoHolder){
            ((PhotoHolder) holder).mPhoto.setImageBitmap(BitmapFactory.decodeFile(mPhotos.get(position)));
            ((PhotoHolder) holder).mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when this row was bound, and the caller removes
                    // that index.
                    mOnPress.onRemovePhoto(position);
                }
            });

        }
        if (holder instanceof PhotoAddHolder){
            ((PhotoAddHolder) holder).add.setVisibility(View.VISIBLE);
            ((PhotoAddHolder) holder).add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPress.onAddPhoto();
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        // Keeps room for the add slot until the cap is reached. 0 photos gives 1 item (only the
        // add slot), 8 gives 9, and 9 gives 9 with no add slot.
        return mPhotos.size()!=9?mPhotos.size()+1:9;
    }

    /**
     * Finds the photo view and its close icon once per inflated row, so bind only sets content and
     * listeners.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mPhoto;
        ImageView mClose;
        public PhotoHolder(View view) {
            super(view);
            mPhoto =(SimpleDraweeView) view.findViewById(R.id.sdv_add_photo);
            mClose = (ImageView) view.findViewById(R.id.iv_add_photo_close);

        }
    }

    class PhotoAddHolder extends RecyclerView.ViewHolder {
        ImageView add;
        public PhotoAddHolder(View view) {
            super(view);
            add = (ImageView) view.findViewById(R.id.sdv_add_photo_add);
        }
    }


}
