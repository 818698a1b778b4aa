/*
 * ListView with a text header and a text footer. The header is hidden by negative top padding and
 * revealed as the user pulls down at the top. The footer appears when an idle scroll ends on the
 * last row. The header moves through three states, pull, release and refreshing, chosen from how
 * far the padding has moved. Releasing while in the release state calls onDownPullRefresh and
 * keeps the header open until hideHeaderView. Starting a load-more sets isLoadingMore, which
 * blocks further onLoadingMore calls until hideFooterView clears it.
 */
package valvator.com.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 代码作用：支持下拉刷新、滑到底部加载更多的 ListView
 * 刷新或加载完成后调用 hideHeaderView / hideFooterView 恢复
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int PULL_REFRESH = 0;// 下拉刷新
    private static final int RELEASE_REFRESH = 1;// 松开刷新
    private static final int REFRESHING = 2;// 正在刷新

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mHeaderHeight;
    /**
     * While REFRESHING, new pulls are ignored until hideHeaderView resets the state.
     */
    private int mCurrentState = PULL_REFRESH;
    /**
     * -1 means no anchor yet; ACTION_MOVE sets it when no ACTION_DOWN was seen here.
     */
    private int mDownY = -1;
    private boolean isLoadingMore = false;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels; for example, a density of 3 gives 150px. It must be set before
        // createTipView runs, because that method reads it.
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeaderView = createTipView(context, "下拉刷新");
        // A negative padding equal to the header's height pushes the header out of view above the
        // list.
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        addHeaderView(mHeaderView, null, false);
        mFooterView = createTipView(context, "正在加载...");
        addFooterView(mFooterView, null, false);
        // The footer stays GONE until a load-more starts.
        mFooterView.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private TextView createTipView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setHeight(mHeaderHeight);
        view.setText(text);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY == -1) {
                    mDownY = (int) ev.getY();
                }
                // Pulling only works when the first row is visible and no refresh is running.
                if (mCurrentState == REFRESHING || getFirstVisiblePosition() != 0) {
                    break;
                }
                // The header moves half as far as the finger. For example, with a height of 150 a
                // 400px pull gives 50 (release state), and a 200px pull gives -50 (pull state).
                int paddingTop = -mHeaderHeight + ((int) ev.getY() - mDownY) / 2;
                if (paddingTop > -mHeaderHeight) {
                    mHeaderView.setPadding(0, paddingTop, 0, 0);
                    setState(paddingTop > 0 ? RELEASE_REFRESH : PULL_REFRESH);
                    // Consumed so the list does not scroll while the header is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mCurrentState == RELEASE_REFRESH) {
                    // Zero padding shows the whole header for as long as the refresh lasts.
                    mHeaderView.setPadding(0, 0, 0, 0);
                    setState(REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onDownPullRefresh();
                    }
                } else if (mCurrentState == PULL_REFRESH) {
                    // A pull that did not go far enough hides the header again.
                    mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        mCurrentState = state;
        if (state == PULL_REFRESH) {
            mHeaderView.setText("下拉刷新");
        } else if (state == RELEASE_REFRESH) {
            mHeaderView.setText("松开刷新");
        } else {
            mHeaderView.setText("正在刷新...");
        }
    }

    /**
     * 刷新完成，隐藏头部
     */
    public void hideHeaderView() {
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        setState(PULL_REFRESH);
    }

    /**
     * 加载完成，隐藏底部
     */
    public void hideFooterView() {
        mFooterView.setVisibility(GONE);
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            isLoadingMore = true;
            mFooterView.setVisibility(VISIBLE);
            // Scrolls to the footer so the loading text is visible while data loads.
            setSelection(getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
