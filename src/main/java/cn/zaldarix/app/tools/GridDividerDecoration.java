/*
 * Draws a horizontal divider under, and a vertical divider to the right of, each visible grid
 * item, and reserves space for them through item offsets. onDraw paints both dividers for every
 * child. getItemOffsets uses the span count and the adapter's item count, through isLastRow and
 * isLastColumn, to choose between bottom-only space and right-and-bottom space.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zaldarix.app.R;

/**
 * 类描述：  网格分割线.
 */

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable horizontalDivider;//水平分割线图片资源
    private Drawable verticalDivider;//垂直分割线图片资源

    /**
     * Both drawables are loaded once; their intrinsic height and width set the divider thickness.
     */
    public GridDividerDecoration(Context context) {
        horizontalDivider = context.getResources().getDrawable(R.drawable.heng_line);
        verticalDivider = context.getResources().getDrawable(R.drawable.shu_line);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * Returns -1 for layout managers that are not grids; isLastRow and isLastColumn then return
     * false, so such items get the full right-and-bottom offset.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final android.view.View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider spans the child's width plus its horizontal margins, starts just below
            // its bottom margin and is one intrinsic height tall.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + horizontalDivider.getIntrinsicHeight();
            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final android.view.View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts right of the child's right margin, is one intrinsic width wide
            // and spans the child's height plus its vertical margins.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + verticalDivider.getIntrinsicWidth();
            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(c);
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // In a vertical grid, pos is in the last column when pos+1 is a multiple of the span
            // count: with 3 columns that is positions 2, 5 and 8.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边。
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边。
                {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边。
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rounds the item count down to a multiple of spanCount and treats positions at or
            // past it as the last row: 10 items in 3 columns gives 9, so only position 9
            // qualifies.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount) {// 如果是最后一行，则不需要绘制底部。
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {// 如果是最后一行，则不需要绘制底部。
                    return true;
                }
            } else {
                // In a horizontal staggered grid the spans are rows, so each spanCount-th position
                // falls in the last row.
                if ((pos + 1) % spanCount == 0) {
                    return true;

                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount2(parent); // 得到列数
        // Uses the adapter's total item count, not the visible children, so the last row is judged
        // over the whole data set.
        int childCount = parent.getAdapter().getItemCount();// 得到子view的总个数
        // Last-row items get only a bottom offset, taken from the vertical divider's width.
        // Last-column items get only a bottom offset equal to the horizontal divider's height. All
        // others get both a right and a bottom offset.
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部。
        {
            outRect.set(0, 0, 0, verticalDivider.getIntrinsicWidth());

        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右自。
        {
            outRect.set(0, 0, 0, horizontalDivider.getIntrinsicHeight());
        } else {//否则 都要绘制
            outRect.set(0, 0, verticalDivider.getIntrinsicWidth(),
                    horizontalDivider.getIntrinsicHeight());
        }
    }
}
