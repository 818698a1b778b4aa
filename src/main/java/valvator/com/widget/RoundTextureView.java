/*
 * Shows a TextureView clipped to a circle: the outline provider takes the largest centered square
 * inside the measured size and sets an oval on it. The radius is recomputed on every measure pass,
 * and turnRound makes the view query the outline again.
 */
package valvator.com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import valvator.com.charge.R;

public class RoundTextureView extends TextureView {
    /**
     * Half the smaller measured side once measured; the outline is built from the measured size,
     * not from this field.
     */
    public float mRadius;

    public RoundTextureView(Context context) {
        this(context, null);
    }

    public RoundTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundTextureView);

        // No measure pass has run during construction, so the measured sizes are 0 and this branch
        // yields 0.
        if (array.hasValue(0)) {
            mRadius = array.getFloat(0, getMeasuredWidth() / 2);
        }else{
            mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        }
        array.recycle();
        //设置轮廓提供者
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {

               Rect rect;
               if(getMeasuredWidth() <=getMeasuredHeight()){
                    // Taller than wide: the square spans the full width and is centered
                    // vertically, e.g. 200x300 gives (0,50,200,250).
                    rect = new Rect(0,
                           (getMeasuredHeight() - getMeasuredWidth()) / 2,
                           getMeasuredWidth(),
                           (getMeasuredHeight()
                                   + getMeasuredWidth()) / 2);
               }else{
                   // Wider than tall, e.g. 300x200 gives (50,0,250,200).
                   rect = new Rect( (getMeasuredWidth() - getMeasuredHeight()) / 2,
                           0,
                           (getMeasuredWidth()
                                   + getMeasuredHeight()) / 2,
                           getMeasuredHeight());
               }
                //给TextureView设置圆形轮廓
                if (outline != null) {
                    outline.setOval(rect);
                }
            }
        });
        // Clipping to the outline is what makes the content itself round.
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //取控件宽高的最小值的一半作为半径
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides any attribute radius, e.g. 200x300 gives 100.
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
    }

    /**
     * Call after a size change so getOutline reruns.
     */
    public final void turnRound() {

        //设置轮廓需要更新
        invalidateOutline();
    }
}
