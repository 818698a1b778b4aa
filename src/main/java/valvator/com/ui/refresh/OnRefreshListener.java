package valvator.com.ui.refresh;

/**
 * 代码作用：下拉刷新与上拉加载更多的回调
 */
public interface OnRefreshListener {

    /** 下拉刷新 */
    void onDownPullRefresh();

    /** 滑到底部加载更多 */
    void onLoadingMore();
}
