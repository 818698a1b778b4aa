/*
 * A RadioButton that can draw a filled dot near its top-right corner. Radius, margins and color
 * start from density-scaled defaults, and RedTipButton XML attributes can override them.
 * setmRedTipOn switches the dot on or off and forces a redraw.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.zaldarix.app.R;

public class RedTipButton extends RadioButton {
    private Paint paint;
    int radius;
    int marginTop;
    int marginRight;
    int color;
    private boolean showTip = false;
    private Context context;

    public RedTipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The other constructors pass through here, so attribute setup runs only once.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs, defStyleAttr);
    }

    public RedTipButton(Context context) {
        this(context, null);
    }

    public RedTipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // On a 3.0 density screen the defaults are a radius of (int) 9.6 = 9 px and 6 px margins.
        float dp = this.context.getResources().getDisplayMetrics().density;
        radius = (int) (3.2 * dp);
        marginTop = marginRight = (int) (2 * dp);
        color = context.getResources().getColor(R.color.orange);

        // defStyleAttr lets a theme style supply values. Each hasValue check keeps the density
        // default when an attribute is absent, so the fallbacks passed to getColor and
        // getDimension are never used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedTipButton, defStyleAttr, 0);
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.RedTipButton_rt_color)) {
                color = typedArray.getColor(R.styleable.RedTipButton_rt_color, context.getResources().getColor(R.color.orange));
            }

            if (typedArray.hasValue(R.styleable.RedTipButton_rt_radius)) {
                radius = (int) typedArray.getDimension(R.styleable.RedTipButton_rt_radius, 3.2f);
            }

            if (typedArray.hasValue(R.styleable.RedTipButton_rt_marginTop)) {
                marginTop = (int) typedArray.getDimension(R.styleable.RedTipButton_rt_marginTop, 2);
            }

            if (typedArray.hasValue(R.styleable.RedTipButton_rt_marginRight)) {
                marginRight = (int) typedArray.getDimension(R.styleable.RedTipButton_rt_marginRight, 2);
            }

            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTip) {
            // By default the dot sits margin plus radius in from the right and top edges. For a
            // width of 100, margin 6 and radius 9, the center is at (85, 15).
            float x = getWidth() - marginRight - radius;
            float y = marginTop + radius;
            // 获取drawables
            Drawable drawableTop = getCompoundDrawables()[1];
            // 获取图片大小
            if (drawableTop != null) {
                // With a top drawable of positive width, x moves to just right of the icon using
                // integer division. For a width of 100 and a 48 px icon: 50 + 24 + 9 = 83. y does
                // not change.
                int width = drawableTop.getIntrinsicWidth();
                if (width > 0) {
                    // 设置小红点在图片右上角
                    x = getWidth() / 2 + width / 2 + radius;
                }
            }

            // Draws with the button's own text paint from getPaint, after super.onDraw has drawn
            // the text in this pass.
            paint = getPaint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    public void setmRedTipOn(boolean mRedTipOn) {
        // invalidate makes onDraw run again so the change shows up.
        this.showTip = mRedTipOn;
        invalidate();
    }
}
