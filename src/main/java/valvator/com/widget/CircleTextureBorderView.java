/*
 * Draws a grey ring around a circular area of configurable diameter, a blue 90-degree arc sweeping
 * around it while scanning, and a line of tip text below it. A repeating linear animator supplies
 * the arc's start angle and invalidates the view on every frame. setScanEnabled starts or cancels
 * the animator, setTipsText can cancel it, and detaching from the window cancels it as well.
 * Nothing is drawn until setCircleTextureWidth supplies a positive diameter.
 */
package valvator.com.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 代码作用：圆形预览框外的边框，识别中显示旋转的扫描弧线，下方显示提示文字
 */
public class CircleTextureBorderView extends View {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Goes from 0 to 360 degrees every 1.5 seconds without end; each value becomes mScanAngle.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 360f);
    private int mCircleTextureWidth = 0;
    private float mScanAngle = 0f;
    private String mTipsText = "";

    public CircleTextureBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and multiplied by density to get pixels; 2
        // dp at density 3 is 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.LTGRAY);
        mScanPaint.setStyle(Paint.Style.STROKE);
        mScanPaint.setStrokeWidth(4 * density);
        mScanPaint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScanAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * 开始或停止扫描动画
     */
    public void setScanEnabled(boolean enabled) {
        if (enabled) {
            // The isStarted check keeps a repeated enable from restarting the animator, which
            // would snap the arc back to 0 degrees.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
        invalidate();
    }

    /**
     * 圆形预览的直径（像素）
     */
    public void setCircleTextureWidth(int width) {
        mCircleTextureWidth = width;
        invalidate();
    }

    /**
     * 设置提示文字
     *
     * @param stopAnim 是否同时停止扫描动画
     */
    public void setTipsText(String text, boolean stopAnim) {
        // Null becomes an empty string, so onDraw's length check needs no null test.
        mTipsText = text == null ? "" : text;
        if (stopAnim) {
            setScanEnabled(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCircleTextureWidth <= 0) {
            return;
        }
        // The ring radius adds the border stroke to half the diameter. A 300 px diameter with a 6
        // px stroke gives 156.
        float radius = mCircleTextureWidth / 2f + mBorderPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        // The centre sits at mid-height but no lower than one radius plus the scan stroke from the
        // top. In a tall view the circle therefore hugs the top edge and leaves room below for the
        // text.
        float cy = Math.min(getHeight() / 2f, radius + mScanPaint.getStrokeWidth());
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
        // isRunning turns false as soon as the animator is cancelled, so the arc disappears on the
        // redraw that setScanEnabled requests.
        if (mAnimator.isRunning()) {
            canvas.drawArc(mRect, mScanAngle, 90f, false, mScanPaint);
        }
        if (mTipsText.length() > 0) {
            // The text baseline sits two text heights below the ring's lowest point.
            canvas.drawText(mTipsText, cx, cy + radius + mTextPaint.getTextSize() * 2, mTextPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating the view after it leaves the
        // window.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
