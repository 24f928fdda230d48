/*
 * A list view with a refresh row at the top and a load-more row at the bottom. A downward drag
 * from the first row of more than a quarter of the view's height, or a call to startHeaderRefresh,
 * shows the header and calls onRefresh. Tapping the footer, or letting the scroll come to rest on
 * the last row, calls onLoadMore while loading is enabled. setXListViewListener must be called
 * before either can fire, and the owner ends each one with stopRefresh or stopLoadMore.
 */
package uikit.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListener;
    private int mId;
    private boolean mPullRefresh;
    private boolean mPullLoad;
    /**
     * This is true from a load-more request until stopLoadMore, and while it is set, scrolling
     * starts no further loads.
     */
    private boolean mLoading;
    private float mDownY;
    private final TextView mHeader;
    private final TextView mFooter;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = row("正在刷新...");
        // The FrameLayout holder is added instead of the text view, so hiding the text view
        // collapses the row. Passing false for isSelectable keeps the row from being selectable as
        // a list item.
        addHeaderView((FrameLayout) mHeader.getParent(), null, false);
        mFooter = row("点击加载更多");
        addFooterView((FrameLayout) mFooter.getParent(), null, false);
        mFooter.setOnClickListener(v -> loadMore());
        setOnScrollListener(this);
    }

    private TextView row(String text) {
        FrameLayout holder = new FrameLayout(getContext());
        TextView t = new TextView(getContext());
        // This converts 12dp to pixels; at density 2 it gives 24 px of padding above and below.
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(0, p, 0, p);
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        // Both rows start hidden until a refresh begins or pull load is enabled.
        t.setVisibility(GONE);
        holder.addView(t, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return t;
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void startHeaderRefresh() {
        mHeader.setVisibility(VISIBLE);
        // This needs setXListViewListener to have been called, because the listener is used
        // directly.
        mListener.onRefresh(mId);
    }

    public void stopRefresh() {
        mHeader.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("点击加载更多");
    }

    public void loadMoreHide() {
        mFooter.setVisibility(GONE);
    }

    public void loadMoreShow() {
        mFooter.setVisibility(VISIBLE);
    }

    private void loadMore() {
        // Footer taps and the scroll end both come here, and when pull load is off nothing
        // happens.
        if (mPullLoad) {
            mLoading = true;
            mFooter.setText("正在加载...");
            mListener.onLoadMore(mId);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mPullRefresh && getFirstVisiblePosition() == 0
                && ev.getY() - mDownY > getHeight() / 4f) {
            startHeaderRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so position getCount()-1 is the footer. A
        // load starts when the list comes to rest with that row in view.
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
