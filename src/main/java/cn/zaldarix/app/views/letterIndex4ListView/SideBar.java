/*
 * Draws the index labels in equal vertical cells and turns touch positions into a letter. When the
 * finger moves onto a different letter, it highlights that letter, shows it in the optional
 * TextView and notifies the listener. Lifting or cancelling the touch clears the highlight and
 * hides the TextView, and every touch event triggers a redraw.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引栏：手指按到某个字母时回调监听，并在提示框中显示该字母，抬起时隐藏提示框
 */
public class SideBar extends View {
    private final String[] letters = IndexHelper.getInstance().getLetters();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no touch is active; onDraw colours only this
     * cell.
     */
    private int choose = -1;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with a height of 540 px and 27 labels, each cell is 20 px tall.
        float cellHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x4c, 0xaf, 0x50) : Color.DKGRAY);
            // Puts the text baseline at three quarters of the cell. With 20 px cells, letter 3
            // ("D") is drawn at 60 + 15 = 75 px.
            canvas.drawText(letters[i], getWidth() / 2f, cellHeight * i + cellHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps Y proportionally onto a cell. Example: y = 130 in a 540 px bar gives 130/540*27 =
        // 6.5, truncated to 6, which is "G". Casting to int truncates toward zero, so a Y slightly
        // above the top still gives 0, while a Y at or below the bottom gives 27 or more and is
        // rejected by the range check.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (textDialog != null) {
                textDialog.setText(letters[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        invalidate();
        // Returning true consumes every event, so the view keeps receiving the rest of the gesture
        // after ACTION_DOWN.
        return true;
    }
}
