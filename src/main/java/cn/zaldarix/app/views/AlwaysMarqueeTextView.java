/*
 * A TextView that reports itself as focused at all times, so marquee scrolling, which the
 * framework only runs on a focused view, keeps going without real focus.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 无限滚动的textview
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {

        super(context);


    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true unconditionally keeps the marquee running even while another view holds the
     * actual input focus.
     */
    @Override

    public boolean isFocused() {

        return true;

    }


}
