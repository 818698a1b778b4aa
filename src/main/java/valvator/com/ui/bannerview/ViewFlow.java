/*
 * Horizontal pager over an Adapter that keeps only a window of children, from mCurrentPosition -
 * mSideBuffer to mCurrentPosition + mSideBuffer, clamped to the adapter range. These are stored in
 * mLoadedViews keyed by adapter position. Children sit side by side starting from the first
 * buffered position, and scrollX chooses the page shown. Drags scroll directly. On release, or
 * when the auto-flow task runs, a target is chosen and snapToPosition animates toward it with the
 * Scroller; computeScroll then commits the new position, reloads the window and requests layout,
 * which re-centers scrollX for the new window start. Data changes and setSelection rebuild the
 * whole window.
 */
package valvator.com.ui.bannerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 代码作用：横向翻页的轮播控件，可左右滑动，也可按时间间隔自动翻页
 * 当前页两侧各保留 mSideBuffer 个已加载的页面；指示器显示 mSideBuffer 个圆点
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Velocity threshold in pixels per second; a faster fling moves one page however short the
     * drag was.
     */
    private static final int SNAP_VELOCITY = 600;

    private Adapter mAdapter;
    private int mCurrentPosition = 0;
    private int mSideBuffer = 2;
    private long mTimeSpan = 3000;
    private boolean mAutoFlow = false;
    private CircleFlowIndicator mIndicator;
    private final SparseArray<View> mLoadedViews = new SparseArray<View>();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastMotionX;
    private boolean mDragging = false;
    /**
     * -1 means no pending snap; snapToPosition sets it and computeScroll consumes it once the
     * animation ends.
     */
    private int mNextPosition = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoFlow && mAdapter != null && mAdapter.getCount() > 1) {
                // Wraps to 0 after the last page; for example, with 4 items page 3 goes to 0. The
                // task reposts itself only while the guard holds, so stopAutoFlowTimer or fewer
                // than two items ends the loop.
                snapToPosition(mCurrentPosition + 1 < mAdapter.getCount() ? mCurrentPosition + 1 : 0);
                mHandler.postDelayed(this, mTimeSpan);
            }
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Keeps the current page; resetViews clamps it if the data shrank.
            resetViews(mCurrentPosition);
        }

        @Override
        public void onInvalidated() {
            resetViews(mCurrentPosition);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Detaches from the old adapter so its changes no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts at the first page.
        resetViews(0);
    }

    /**
     * 当前页两侧各保留的页面数，同时是指示器的圆点数
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        resetViews(mCurrentPosition);
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        mIndicator.setViewFlow(this);
        // Brings the indicator in line with the current page immediately.
        mIndicator.onSwitched(mCurrentPosition);
    }

    /**
     * 自动翻页的时间间隔（毫秒）
     */
    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first means repeated starts never stack two timer loops.
        mHandler.removeCallbacks(mAutoFlowTask);
        mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowTask);
    }

    @Override
    public View getSelectedView() {
        // Null when there is no adapter or the page is not loaded.
        return mLoadedViews.get(mCurrentPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentPosition;
    }

    @Override
    public void setSelection(int position) {
        // Stops any running scroll so the next onLayout, which only scrolls when the Scroller is
        // finished, re-centers on the new page.
        mScroller.forceFinished(true);
        resetViews(position);
    }

    /**
     * 重新加载当前页及两侧的页面
     */
    private void resetViews(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Clamps to the adapter range; for example, with 5 items 9 becomes 4 and -2 becomes 0, and
        // an empty adapter gives 0.
        mCurrentPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        for (int i = 0; i < mLoadedViews.size(); i++) {
            // Drops every child so loadViews rebuilds all of them from the adapter.
            removeViewInLayout(mLoadedViews.valueAt(i));
        }
        mLoadedViews.clear();
        loadViews();
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentPosition);
        }
        requestLayout();
    }

    private int firstBufferedPosition() {
        // For example, current 1 with buffer 2 gives 0, and current 5 gives 3.
        return Math.max(0, mCurrentPosition - mSideBuffer);
    }

    /**
     * 加载缺少的页面，移除超出范围的页面
     */
    private void loadViews() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int first = firstBufferedPosition();
        // For example, with 6 items, current 5 and buffer 2, the window is 3 to 5.
        int last = Math.min(mAdapter.getCount() - 1, mCurrentPosition + mSideBuffer);
        // Walks backwards because removeAt shifts the indices after it.
        for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
            int key = mLoadedViews.keyAt(i);
            if (key < first || key > last) {
                removeViewInLayout(mLoadedViews.valueAt(i));
                mLoadedViews.removeAt(i);
            }
        }
        for (int pos = first; pos <= last; pos++) {
            if (mLoadedViews.get(pos) == null) {
                // No convertView is passed, so every newly loaded page is a fresh view from the
                // adapter.
                View child = mAdapter.getView(pos, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout does not request a layout itself; every caller requests one
                // afterwards.
                addViewInLayout(child, -1, params, true);
                mLoadedViews.put(pos, child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured to exactly this view's size, so each page fills the viewport.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int first = firstBufferedPosition();
        for (int i = 0; i < mLoadedViews.size(); i++) {
            // Pages are placed by their distance from the window start; for example, with a width
            // of 1080, first 3 and key 5, left is 2160.
            int left = (mLoadedViews.keyAt(i) - first) * width;
            mLoadedViews.valueAt(i).layout(left, 0, left + width, b - t);
        }
        // Skipped while an animation runs so the layout does not jump over it.
        if (mScroller.isFinished()) {
            scrollTo((mCurrentPosition - first) * width, 0);
        }
    }

    /**
     * 滑动到指定页
     */
    private void snapToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            // An out-of-range target, such as flinging past the last page, snaps back to the
            // current page.
            position = mCurrentPosition;
        }
        int targetX = (position - firstBufferedPosition()) * getWidth();
        // A target outside the loaded window, or a view not yet laid out, is selected at once with
        // no animation.
        if (mLoadedViews.get(position) == null || getWidth() == 0) {
            setSelection(position);
            return;
        }
        mNextPosition = position;
        // Animates over 400 ms from the current scroll to the target page's offset.
        mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mNextPosition != -1) {
            int position = mNextPosition;
            mNextPosition = -1;
            // Changing the position moves the window start, so the requested layout below
            // re-centers scrollX to match.
            mCurrentPosition = position;
            loadViews();
            if (mIndicator != null) {
                mIndicator.onSwitched(mCurrentPosition);
            }
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands during a running animation is intercepted at once, so
                // onTouchEvent can stop the animation.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the touch slop starts interception; vertical
                // movement is left to the children.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionX = ev.getX();
                mHandler.removeCallbacks(mAutoFlowTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                // Limits scrolling to the children that exist; for example, with 3 children and a
                // width of 1080 the range is 0 to 2160.
                int maxX = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(maxX, getScrollX() + deltaX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                int target;
                // Positive velocity means the finger moved right, which goes to the previous page.
                if (velocityX > SNAP_VELOCITY) {
                    target = mCurrentPosition - 1;
                } else if (velocityX < -SNAP_VELOCITY) {
                    target = mCurrentPosition + 1;
                } else {
                    int width = Math.max(1, getWidth());
                    // Rounds to the nearest page; for example, with a width of 1080, a scroll of
                    // 1700 and first 0 the result is (1700 + 540) / 1080 = 2.
                    target = firstBufferedPosition() + (getScrollX() + width / 2) / width;
                }
                snapToPosition(target);
                mVelocityTracker.recycle();
                // Cleared so the next gesture obtains a fresh tracker.
                mVelocityTracker = null;
                mDragging = false;
                if (mAutoFlow) {
                    mHandler.removeCallbacks(mAutoFlowTask);
                    // ACTION_DOWN removed the task, so it is reposted here with a full interval,
                    // but only when auto flow is on.
                    mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending task so the timer stops once the view leaves the window.
        mHandler.removeCallbacks(mAutoFlowTask);
    }
}
