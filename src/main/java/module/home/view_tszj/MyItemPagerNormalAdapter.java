/*
 * Supplies ViewPager pages, creating one SimpleDraweeView per URL on demand and adding it to the
 * container. The view itself is the page key: isViewFromObject checks it by identity and
 * destroyItem removes it.
 */
package module.home.view_tszj;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/** One page per image URL. */
public class MyItemPagerNormalAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so after changing it call notifyDataSetChanged.
     */
    private ArrayList<String> mUrls;

    public MyItemPagerNormalAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        // Fresco's Drawee loads the image from the parsed URI.
        image.setImageURI(Uri.parse(mUrls.get(position)));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
