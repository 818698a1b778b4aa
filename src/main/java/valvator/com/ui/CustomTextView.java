package valvator.com.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * TextView that computes a text size fitting a third of the screen width. refitText only returns
 * the size; the caller must apply it.
 */
public class CustomTextView extends TextView {

    // Minimum text size for this text view
    private static float DEFAULT_MIN_TEXT_SIZE = 5;
    // Maximum text size for this text view
    private static float DEFAULT_MAX_TEXT_SIZE = 15;

    private float minTextSize, maxTextSize;

    // Paint used to measure text sizes
    private Paint testPaint;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    private void initialise() {

        minTextSize = DEFAULT_MIN_TEXT_SIZE;
        maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        // Create the test paint based on the TextView property
        testPaint = new TextPaint();
        // Copies the view's paint at construction, so later typeface or style changes on the view
        // are not seen here.
        testPaint.set(this.getPaint());
    }

    /**
     * Computes the text size at which the specified text fits
     * within a third of the screen width.
     */
    public float refitText(String text) {
        float width = testPaint.measureText(text);
        // Empty text measures 0 and returns the minimum size at once.
        if(width<=0 ){
            Log.d("textsize", "refitText: ---" + width);
            return minTextSize;
        }
        // A 1080 px wide screen gives 360 px.
        int mTextViewWidth = getResources().getDisplayMetrics().widthPixels/3;
        // Get the required text width
        int availableWidth = mTextViewWidth;

        // Get the existing text size
        float trySize = maxTextSize;
        testPaint.setTextSize(trySize);
        // Steps down 1 at a time from maxTextSize. Reaching minTextSize returns it without
        // measuring again, even if the text still overflows.
        while ((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth)) {
            trySize -= 1;
            if (trySize <= minTextSize) {
                trySize = minTextSize;
                break;
            }
            testPaint.setTextSize(trySize);
            Log.d("textsize", "refitText: ---" + trySize+"  availableWidth:"+availableWidth);
        }

        // Return the size

        return trySize;
    }


}
