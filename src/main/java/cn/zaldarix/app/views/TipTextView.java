/*
 * A TextView that draws an orange circular badge holding a white count near its top-right corner,
 * but only when the count string parses to a number above zero. The count comes from the
 * constructor or from the styled number attribute, and init also derives tipVisibility from the
 * styled attributes. onDraw sizes and places the badge from the right padding alone.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.viewpagerindicator.R;

public class TipTextView extends TextView {
    /**
     * Written by init and by setVisibility, which may store any visibility value passed in.
     */
    public int tipVisibility = TIP_VISIBLE;
    public static final int TIP_INVISIBLE = 0;
    public static final int TIP_VISIBLE = 1;
    public static final int TIP_GONE = 2;
    /**
     * Parsed with Integer.parseInt in both init and onDraw, so it must hold an integer string.
     */
    public String num="0";

    public TipTextView(Context context) {
        super(context);
        init(null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * A null number keeps "0". Because init runs afterwards, a number attribute in attrs overrides
     * the argument.
     */
    public TipTextView(Context context, AttributeSet attrs,String number, int defStyle) {
        super(context, attrs, defStyle);
       if(number!=null){
           this.num=number;
       }
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TipTextView);
            String number = a.getString(R.styleable.TipTextView_number);
            // keep the current count when the attribute is not set
            if (number != null) {
                num=number;
            }
            int jj=Integer.parseInt(num);
            // An explicit tipsVisibility attribute wins. Otherwise a count of "3" defaults to
            // TIP_GONE and "0" defaults to TIP_VISIBLE.
            tipVisibility = a.getInt(R.styleable.TipTextView_tipsVisibility, jj>0?TIP_GONE:TIP_VISIBLE);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int jj=Integer.parseInt(num);
        if (jj > 0) {
            int width = getWidth(); // 控件宽度
            int height = getHeight(); // 控件高度
            int  r= getPaddingRight();
            int radius= getPaddingTop();
            // 获取实例，并对所画的内容进行抗锯齿和防抖动处理
            Paint paint = new Paint();
            paint.setColor(0xFFFF814A);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);


            // With right padding 28, the centre is at (width-28, 20.0) and the radius is 14,
            // because r/2 uses integer division.
            canvas.drawCircle(width-(float)(getPaddingRight()),(float)(r/1.4), (float)(r/2), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize((float)(getPaddingRight()/1.5));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Longer counts start further left so that wider text stays near the circle's centre.
            // With r=28, x is about width-38.9 versus width-34.1, and the baseline sits at
            // 14+11.67.
            if(num.length()>1){
                canvas.drawText(String.valueOf(num), (float)(width-(float)r/0.72),(float)(r/2)+ ((float)(getPaddingRight()/2.4)),paint);
            }else{
                canvas.drawText(String.valueOf(num), (float)(width-(float)r/0.82),(float)(r/2)+ ((float)(getPaddingRight()/2.4)),paint);
            }

        }
    }

    @Override
    public void setVisibility(int visibility) {
        // tipVisibility is stored and the view's own visibility is passed on to super.
        this.tipVisibility = visibility;
        super.setVisibility(visibility);
        invalidate();
    }

}
