/*
 * Holds the views a subclass registers through addClickView, and an adapter reads them back
 * through getClickViewList when binding so it can attach click listeners.
 */
package valvator.com.rzcard.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewHolder 基类：子类用 addClickView 登记需要响应点击的 View，适配器绑定数据时为它们设置监听。
 */
public class MySimpleHolder extends RecyclerView.ViewHolder {

    private final List<View> clickViewList = new ArrayList<>();

    /**
     * @param isItem 是否为数据条目（false 为头部或尾部视图，适配器不为其绑定点击）
     */
    public MySimpleHolder(View itemView, boolean isItem) {
        super(itemView);
    }

    /**
     * Null views and views already in the list are skipped, so registering the same view twice
     * leaves one entry.
     */
    protected void addClickView(View... views) {
        for (View view : views) {
            if (view != null && !clickViewList.contains(view)) {
                clickViewList.add(view);
            }
        }
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
