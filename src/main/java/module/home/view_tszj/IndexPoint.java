/*
 * Draws mLength dots as wide as the view is tall, centred in one row; the dot at mIndex is solid
 * white and the rest are half-transparent. The setters don't invalidate, so callers must redraw
 * after changing them.
 */
package module.home.view_tszj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per image, the current one filled. */
public class IndexPoint extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndex;
    private int mLength;

    public IndexPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLength(int length) {
        mLength = length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Row width is r(3n-1): n diameters plus n-1 gaps of one radius each. With r=5 and n=3
        // that is 40, so on a width of 100 the row starts at 30.
        float left = (getWidth() - radius * (3 * mLength - 1)) / 2;
        for (int i = 0; i < mLength; i++) {
            mPaint.setColor(i == mIndex ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(left + radius + i * 3 * radius, radius, radius, mPaint);
        }
    }
}
