/*
 * Draws each string at a vertical offset from the middle line and scrolls by changing mOffset. The
 * offset runs from 0 for the first row to (count − 1) × row height for the last. Drags move the
 * offset directly, while a fling or a release animates to a whole row. The listener hears the row
 * once that animation ends on a new index.
 */
package module.tradecore.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A wheel of strings: the middle row is the selection; drag or fling, and it snaps to a row. */
public class LoopView extends View {

    private static final int ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mDetector;
    private List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private ValueAnimator mAnimator;
    private int mWidth;
    private float mRowHeight;
    private float mOffset;
    private int mSelected;

    public LoopView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running snap. A cancelled animation never reaches fraction 1, so
                // no selection is reported for it.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is positive when the finger moves up, which raises the offset and moves the
                // items up. The clamp keeps the offset between the first and last rows; with no
                // items the upper bound is negative and max pins it at 0.
                mOffset = Math.max(0, Math.min(mOffset + dy, (mItems.size() - 1) * mRowHeight));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Projects a quarter of the fling velocity. With row height 100, offset 250 and vy
                // −800, the target is round(450 / 100) = 5, which scrollToRow then clamps to the
                // last row.
                scrollToRow(Math.round((mOffset - vy / 4) / mRowHeight));
                return true;
            }
        });
    }

    public void setWidth(int width) {
        mWidth = width;
        requestLayout();
    }

    public void setTextSize(float sp) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        // Row height is 2.5 times the text size. 16sp at density 2 gives 32px text, 80px rows and
        // a 400px wheel of ROWS rows.
        mRowHeight = mPaint.getTextSize() * 2.5f;
        requestLayout();
    }

    public void setNotLoop() {
    }

    public void setItems(List<String> items, boolean unused) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mItems = items;
        mOffset = 0;
        mSelected = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void scrollToRow(int row) {
        // Clamps the target to a valid row; with no items it becomes 0.
        final int target = Math.max(0, Math.min(row, mItems.size() - 1));
        mAnimator = ValueAnimator.ofFloat(mOffset, target * mRowHeight);
        mAnimator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
            // The listener fires only when the animation completes on a row different from the
            // last one reported.
            if (a.getAnimatedFraction() == 1 && target != mSelected) {
                mSelected = target;
                if (mListener != null) {
                    mListener.onItemSelected(target);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        // A handled fling makes the detector return true on release, so the plain snap runs only
        // after a drag or tap that was not flung.
        if (!mDetector.onTouchEvent(e) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrollToRow(Math.round(mOffset / mRowHeight));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is mWidth unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
                resolveSize((int) (mRowHeight * ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // ascent is negative, so this is the offset from the baseline to the text's visual centre.
        // Subtracting it centres each string on its row position.
        float lift = (mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle - mRowHeight / 2, getWidth(), middle - mRowHeight / 2, mPaint);
        canvas.drawLine(0, middle + mRowHeight / 2, getWidth(), middle + mRowHeight / 2, mPaint);
        // The row nearest the middle is drawn darker, even during a drag.
        int centre = Math.round(mOffset / mRowHeight);
        for (int i = 0; i < mItems.size(); i++) {
            float y = middle + i * mRowHeight - mOffset;
            if (y > -mRowHeight && y < getHeight() + mRowHeight) {
                mPaint.setColor(i == centre ? Color.DKGRAY : Color.GRAY);
                canvas.drawText(mItems.get(i), getWidth() / 2f, y - lift, mPaint);
            }
        }
    }
}
