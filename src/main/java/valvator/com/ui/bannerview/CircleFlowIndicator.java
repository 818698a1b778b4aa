/*
 * Draws a horizontally centered row of dots, one for each value of ViewFlow.getViewsCount()
 * (ViewFlow returns its side-buffer size there). The dot at mCurrent modulo that count is solid
 * white and the rest are translucent white. ViewFlow calls setViewFlow and onSwitched, and each of
 * these triggers a redraw.
 */
package valvator.com.ui.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 代码作用：轮播图下方的圆点指示器，当前页为实心白点
 */
public class CircleFlowIndicator extends View {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlow mViewFlow;
    private int mCurrent = 0;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 3dp, and the dot spacing below is four radii.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(0x88FFFFFF);
    }

    void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        invalidate();
    }

    /**
     * 翻页后更新当前圆点
     */
    void onSwitched(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
        // Draws nothing if there is no ViewFlow or if the count is zero or negative.
        if (count <= 0) {
            return;
        }
        float gap = mRadius * 4;
        // Centers the row; for example, with a width of 300 and a radius of 6 the gap is 24, so
        // three dots sit at x = 126, 150 and 174.
        float startX = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        // The modulo keeps larger positions in range; for example, position 5 with 2 dots lights
        // dot 1.
        int active = mCurrent % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, mRadius, i == active ? mActivePaint : mInactivePaint);
        }
    }
}
