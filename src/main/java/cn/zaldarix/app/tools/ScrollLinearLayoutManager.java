/*
 * A GridLayoutManager that reports it cannot scroll vertically, so the grid never scrolls itself
 * and vertical scrolling is left to the enclosing ScrollView.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在 ScrollView 中的网格列表：列表自身不滚动，由外层 ScrollView 滚动
 */
public class ScrollLinearLayoutManager extends GridLayoutManager {

    public ScrollLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
