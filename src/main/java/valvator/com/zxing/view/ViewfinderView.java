/*
 * Draws a square scan frame centred in the view, with a mask colour over everything outside it,
 * green L-shaped corners, and a green line that steps down through the frame. Each onDraw advances
 * the line and schedules a delayed redraw of only the frame area, so the animation keeps running
 * for as long as the view is drawn. getFramingRect recomputes the square from the current size on
 * every call.
 */
package valvator.com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import valvator.com.charge.R;

/**
 * 代码作用：扫码取景框，框外为半透明遮罩，框内有上下移动的扫描线
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mMaskColor;
	private final Rect mFrame = new Rect();
	/**
	 * -1 lies above any frame, so the first draw starts the line at the frame's top.
	 */
	private int mLaserY = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
	}

	/**
	 * 取景框：居中的正方形，边长为宽高较小值的 3/5
	 */
	public Rect getFramingRect() {
		// On a 1080 by 1920 view this gives size 648, left 216 and top 636.
		int size = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		mFrame.set(left, top, left + size, top + size);
		// The same Rect instance is returned every time, so a caller holding it sees it change on
		// the next call.
		return mFrame;
	}

	/**
	 * 重绘取景框
	 */
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		int width = getWidth();
		int height = getHeight();
		mPaint.setColor(mMaskColor);
		// Four rectangles cover everything except the frame: full-width bands above and below it,
		// and two side strips at the frame's height.
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		mPaint.setColor(Color.GREEN);
		// Corner arms are a tenth of the frame side and at least 4 px thick; a 648 px frame gives
		// 64 px arms that are 10 px thick.
		int corner = frame.width() / 10;
		int thick = Math.max(4, corner / 6);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, mPaint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, mPaint);

		// The line goes back to the top once it reaches the bottom, or when a size change leaves
		// it outside the frame.
		if (mLaserY < frame.top || mLaserY >= frame.bottom) {
			mLaserY = frame.top;
		}
		canvas.drawRect(frame.left + thick, mLaserY, frame.right - thick, mLaserY + 2, mPaint);
		// 5 px per step with a 30 ms delay moves the line about 166 px per second.
		mLaserY += 5;
		// Only the frame area is invalidated, so these delayed redraws repaint the line and
		// corners but not the mask.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
