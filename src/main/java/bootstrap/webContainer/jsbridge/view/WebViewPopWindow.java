/*
 * A focusable popup built from web_pop_window whose reload and share views both route to one click
 * handler, which closes the menu before reporting the chosen index to the listener.
 */
package bootstrap.webContainer.jsbridge.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.modernretail.childrenhome.R;

/** The web page's menu: item 0 reloads, item 1 shares. */
public class WebViewPopWindow extends PopupWindow implements View.OnClickListener {

    private OnItemOnClickListener mListener;

    /**
     * The final true makes the popup focusable, so it takes key input such as Back while shown.
     */
    public WebViewPopWindow(Context context, int width, int height, String url) {
        super(LayoutInflater.from(context).inflate(R.layout.web_pop_window, null), width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getContentView().findViewById(R.id.web_pop_reload).setOnClickListener(this);
        getContentView().findViewById(R.id.web_pop_share).setOnClickListener(this);
    }

    public void setItemListener(OnItemOnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than reload maps to 1; only the two views wired above call this, and
        // setItemListener must have run first.
        mListener.onItemClick(v.getId() == R.id.web_pop_reload ? 0 : 1);
    }

    public interface OnItemOnClickListener {
        void onItemClick(int position);
    }
}
