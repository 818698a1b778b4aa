/*
 * Draws a filled circle and a progress arc in the largest square that fits the view.
 * setCenterColor sets the fill, setProgress clamps the percentage, and both trigger a redraw. The
 * arc starts at the top, runs clockwise and takes its colour from the theme constant on each draw.
 */
package com.garneren.business.face.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garneren.lib.userbase.UserPlatformConstants;

/**
 * 人脸框外的圆形进度：圆心区域填充 centerColor，外圈按 progress（0-100）画主题色圆弧。
 */
public class FaceCircleProcessView extends View {
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always between 0 and 100 after setProgress.
     */
    private int progress;

    public FaceCircleProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.TRANSPARENT);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setCenterColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        centerPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the square by half the stroke width so the arc is not clipped. Example: a 6 dp
        // stroke at density 2 is 12 px wide, so in a 300 px view the rect runs from 6 to 294.
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        canvas.drawOval(rect, centerPaint);
        arcPaint.setColor(Color.parseColor(UserPlatformConstants.THEME_COLOR));
        // Starts at -90 degrees, which is the top. Example: a progress of 25 sweeps 360*25/100 =
        // 90 degrees.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, arcPaint);
    }
}
