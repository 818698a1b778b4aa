/*
 * A CompoundButton drawn entirely in onDraw: a rounded track, green when checked and grey when
 * not, plus a white knob at the right or left end. The stock button drawable and background are
 * removed so that only this drawing shows. setChecked triggers a redraw so the knob moves at once.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右、底色为绿色
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = Color.rgb(0x4c, 0xaf, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48×26 dp. resolveSize keeps an exact size from the parent, and caps
        // the default at an at-most limit. At density 2 the default is 96×52 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives fully round ends.
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        // A disabled switch is always light grey, whether checked or not.
        paint.setColor(isEnabled() ? (isChecked() ? COLOR_ON : COLOR_OFF) : Color.LTGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is inset by 10% of the height on every side. With h = 52 the radius is 26 and
        // the knob radius is 20.8.
        float inset = h * 0.1f;
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw right after the state changes, so the track colour and knob position
        // follow it.
        invalidate();
    }
}
