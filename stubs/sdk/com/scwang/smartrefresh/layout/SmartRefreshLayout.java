// Stand-in for SmartRefreshLayout 1.1.x: a pull down on its scrolling child refreshes, a pull up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mSlop;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing, mLoading, mNoMoreData, mDragged;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        mRefreshing = false;
    }

    public void finishLoadMore() {
        mLoading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    // Placement of the footer, which this stand-in does not draw.
    public void setEnableFooterFollowWhenLoadFinished(boolean enabled) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private boolean drag(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mDragged = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragged && !mRefreshing && !mLoading) {
            float dy = e.getY() - mDownY;
            View child = getChildAt(0);
            // The listener fires as soon as a move passes the touch slop, before the finger lifts.
            // SmartRefreshLayout itself starts a refresh or load only on release after a pull past
            // the header or footer trigger height.
            if (dy > mSlop && mRefreshListener != null && (child == null || !child.canScrollVertically(-1))) {
                mDragged = mRefreshing = true;
                mRefreshListener.onRefresh(this);
            } else if (dy < -mSlop && mLoadMoreListener != null && !mNoMoreData
                    && (child == null || !child.canScrollVertically(1))) {
                mDragged = mLoading = true;
                mLoadMoreListener.onLoadMore(this);
            }
        }
        return mDragged;
    }
}
