/*
 * When mScroll is false, both touch hooks return false before the ViewPager sees the event. The
 * pager then neither takes the touch nor changes page, and the touch is left to the views beneath
 * it.
 */
package module.home.view_tszj;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager for an article's images whose swiping can be turned off (one image). */
public class CycleViewPager extends ViewPager {

    /**
     * Swiping stays on until setScroll turns it off.
     */
    private boolean mScroll = true;

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll, int count) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
