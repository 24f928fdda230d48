package module.home.view_tszj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The image pages of a feed row; a tap on an image is handed to ImageTouch. */
public class MyItemPagerAdapter extends MyItemPagerNormalAdapter {

    public interface ImageTouch {
        void onImageTouch();
    }

    private ImageTouch mImageTouch;

    public MyItemPagerAdapter(Context context, ArrayList<String> urls) {
        super(context, urls);
    }

    public void setImageTouch(ImageTouch imageTouch) {
        mImageTouch = imageTouch;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View image = (View) super.instantiateItem(container, position);
        image.setOnClickListener(v -> mImageTouch.onImageTouch());
        return image;
    }
}
