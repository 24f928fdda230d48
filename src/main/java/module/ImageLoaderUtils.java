/*
 * Shared singleton that parses a URL string to a Uri and loads it into a Fresco SimpleDraweeView.
 */
package module;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoaderUtils {

    private static final ImageLoaderUtils sInstance = new ImageLoaderUtils();

    public static ImageLoaderUtils getInstance() {
        return sInstance;
    }

    public void setImage(SimpleDraweeView view, String url) {
        view.setImageURI(Uri.parse(url));
    }
}
