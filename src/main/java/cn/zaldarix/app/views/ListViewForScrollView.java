/*
 * A ListView that measures itself tall enough for its whole content, so it can sit inside a
 * ScrollView and show every row instead of scrolling on its own.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 镶嵌在ScrollView中的ListView
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthMeasureSpec代表父布局给它的宽度,heightMeasureSpec代表父布局给它的高度
        //高度改为AT_MOST模式下的一个极大值,让ListView按内容展开显示全部条目
        int expandSpec=View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2,View.MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because MeasureSpec stores the mode in the top two bits,
        // so the size must fit in the remaining 30.
        super.onMeasure(widthMeasureSpec,expandSpec);

    }
}
