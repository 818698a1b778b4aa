/*
 * Swipe-to-reveal row built on ViewDragHelper. Only the second child (the item) can be dragged,
 * and only horizontally between 0 and minus the first child's width. The first child stays pinned
 * to the right edge underneath it. On release, a leftward fling or a drag past half the width
 * opens the row, and any rightward fling closes it. mStatus decides where onLayout places the
 * item, so setStatus updates it before moving the view. Listeners get a start call on every
 * setStatus but onStatusChanged only when the status really changes.
 */
package valvator.com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 代码作用：可左滑显示隐藏按钮（如删除）的列表项
 * 第一个子视图为隐藏在右侧的按钮区，第二个子视图为列表项内容
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * 滑动状态监听
     */
    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private final ViewDragHelper mDragHelper;
    private View mHiddenView;
    private View mItemView;
    /**
     * Starts closed; onLayout reads this field to position the item.
     */
    private Status mStatus = Status.Close;
    private OnSwipeStatusListener mListener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the item can be dragged; touches on the hidden area never start a drag.
                return child == mItemView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets the helper start horizontal drags even when the item
                // consumes clicks.
                return mHiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps to [-hiddenWidth, 0]; for example, with width 200 a left of -260 becomes
                // -200 and a left of 30 becomes 0.
                return Math.max(-mHiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Integer half-width; for example, 201 gives a threshold of -100. Any positive
                // velocity closes the row regardless of position.
                boolean open = xvel < 0 || (xvel == 0 && mItemView.getLeft() < -mHiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on XML order: child 0 is the hidden area and child 1 is the item, so at least two
        // children are required.
        mHiddenView = getChildAt(0);
        mItemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        // Right-aligns the hidden area; for example, with a width of 1080 and a hidden width of
        // 200 it spans 880 to 1080.
        mHiddenView.layout(width - mHiddenView.getMeasuredWidth(), 0, width, mHiddenView.getMeasuredHeight());
        // super.onLayout puts the item back at 0, so the open offset is applied again here to keep
        // an open row open across layouts.
        int offset = mStatus == Status.Open ? -mHiddenView.getMeasuredWidth() : 0;
        mItemView.layout(offset, 0, offset + mItemView.getMeasuredWidth(), mItemView.getMeasuredHeight());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * 打开或关闭隐藏按钮区
     *
     * @param smooth 是否以动画滑动
     */
    public void setStatus(Status status, boolean smooth) {
        Status old = mStatus;
        mStatus = status;
        int targetLeft = status == Status.Open ? -mHiddenView.getWidth() : 0;
        if (mListener != null) {
            if (status == Status.Open) {
                mListener.onStartOpenAnimation();
            } else {
                mListener.onStartCloseAnimation();
            }
        }
        // smoothSlideViewTo returns true only when movement is needed, and computeScroll then
        // drives the frames. Otherwise, or when smooth is false, the item jumps straight to the
        // target.
        if (smooth && mDragHelper.smoothSlideViewTo(mItemView, targetLeft, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Moves by the difference; for example, a left of -50 with a target of 0 shifts by
            // +50.
            mItemView.offsetLeftAndRight(targetLeft - mItemView.getLeft());
        }
        if (mListener != null && old != status) {
            mListener.onStatusChanged(status);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            // Keeps requesting frames until the helper reports that settling is done.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view so the helper sees the
        // moves and the release.
        return true;
    }
}
