/*
 * Paints the view white except for a circle centred in the view whose diameter equals the view's
 * width, leaving the content below visible through that hole. The path is rebuilt on every draw,
 * so the hole follows size changes.
 */
package com.garneren.business.face.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 盖在相机预览上的遮罩：白色，中间留一个与宽度等径的透明圆孔（FaceCircleProcessView 画在圆孔边上）。
 */
public class FaceShadeView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FaceShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // With EVEN_ODD, points inside both the rectangle and the circle are enclosed twice and
        // stay unfilled, which is what cuts the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.addRect(0, 0, w, h, Path.Direction.CW);
        // The radius is half the width. When the view is shorter than it is wide, the circle runs
        // past the top and bottom edges.
        path.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
