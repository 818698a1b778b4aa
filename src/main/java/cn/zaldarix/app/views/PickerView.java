/*
 * A hand-drawn vertical wheel picker. The string at selectedIndex is drawn at the center, and the
 * rows above and below get smaller and fainter the farther they are from the middle. Dragging
 * changes scrollOffset, and once it passes half a row spacing (2.8 × minTextSize) the list is
 * rotated by one place. The wheel therefore wraps around while the selected index stays the same.
 * On release, a Timer task posts to the handler every 10 ms; the handler moves the offset back to
 * zero and then reports the centered string to the listener. The list given to setData is rotated
 * in place, so it must be mutable.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zaldarix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DataPicker
 */
public class PickerView extends View {
    private List<String> items;
    private Paint selectedPaint;//当前选中条目的画笔
    private Paint unselectedPaint;////未被选中的画笔
    private int viewWidth;
    private int viewHeight;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int unselectedColor = 0x333333;//颜色
    private int mutedColor = 0x666666;
    private OnSelectListener listener;
    /**
     * Created on the thread that builds the view, so the offset changes and invalidate run there
     * rather than on the Timer thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Steps 2 px toward zero: 7 → 5 → 3 → 1, then 1 snaps to 0, the task is cancelled and
            // the selection is reported once.
            if(Math.abs(scrollOffset)<2){
                scrollOffset=0;
                if(scrollTask!=null){
                    scrollTask.cancel();
                    scrollTask=null;
                    notifySelected();
                }
            }else {
                // scrollOffset / |scrollOffset| is its sign, so the step always moves toward zero.
                scrollOffset=scrollOffset-scrollOffset/Math.abs(scrollOffset)*2;
            }

            invalidate();

        }
    };
    /**
     * Vertical shift of the whole wheel in pixels; onTouchMove keeps it within about half a row
     * spacing.
     */
    private float scrollOffset = 0;
    private float lastTouchY;
    private Timer timer;
    private ScrollTask scrollTask;
    /**
     * Stays fixed while dragging, because the list rotates under it rather than the index moving.
     */
    private int selectedIndex;//被选中的索引
    /**
     * Drawing waits until onMeasure has set the sizes and text sizes.
     */
    private boolean measured = false;
    private boolean canScroll = true;//是否可以滚动

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    public void setData(List<String> items) {
        this.items = items;
        // With 12 items the center starts at index 3.
        selectedIndex = items.size() / 4;//取总长度的1/4处
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list until the chosen item sits at size/2. With 10 items and 8 selected: 5 −
        // 8 = −3, so three first-to-last moves bring the item from 8 to 5, and selectedIndex ends
        // at 5.
        int selectIndex = items.size() / 2 - selectedIndex;
        if (selectIndex < 0) {
            for (int i = 0; i < -selectIndex; i++) {
                moveFirstToLast();
                selectedIndex--;
            }
        } else if (selectIndex > 0) {
            for (int i = 0; i < selectIndex; i++) {
                moveLastToFirst();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        // Selects the first equal string; with no match, nothing changes. The listener is not
        // called from here.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                return;
            }
        }
    }

    private void moveFirstToLast() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void moveLastToFirst() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // A height of 700 gives a 100 px maximum, a 50 px minimum and a 140 px row spacing.
        maxTextSize = viewHeight / 7.0f;  //最大的文字大小居中显示共可以显示7条文字
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        selectedPaint.setStyle(Paint.Style.FILL);//绘图模式：只填充
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(unselectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    /**
     * 绘制每条条目，首先绘制中间选中的一条，然后绘制上下其余条目
     */
    private void drawItems(Canvas canvas) {
        //把滚动Y的距离分成高度的1/4，并且中间的条目为基准点，给计算出当前的偏移率
        float offsetRate = computeScale(viewHeight / 4f, scrollOffset);
        //根据偏移率算出滚动文字的大小
        float realTextSize = (maxTextSize - minTextSize) * offsetRate + minTextSize;
        // offsetRate is 1 at zero offset, giving full size and alpha 255. With a height of 700
        // (quarter 175) and an offset of 87.5, the rate is 0.75 and the size is 50 + 50 × 0.75 =
        // 87.5.
        selectedPaint.setTextSize(realTextSize);
        float realAlpha = (maxAlpha - minAlpha) * offsetRate + minAlpha;
        selectedPaint.setAlpha((int) realAlpha);
        float x = (float) (viewWidth / 2.0);//横方向起始点摆放在最中间
        float y = (float) (viewHeight / 2.0 + scrollOffset);//纵方向
        // fmi.top is negative, so subtracting the mean of top and bottom puts the middle of the
        // glyphs at y.
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        //居中位置Y+距离顶部高度一半-底部距离的一半 = 文本的实际所在Y轴
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // This check sits before the first access to items, so an empty list draws nothing.
        if (items == null || items.size() == 0) return;
        canvas.drawText(items.get(selectedIndex), x, baseLineY, selectedPaint);
        //绘制上方条目
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            // Every item above and below is drawn. Rows farther than a quarter of the height get
            // rate 0, which means minimum size and alpha, and are placed beyond the view's edges.
            drawItem(canvas, i, -1);
        }
        //绘制下方条目数据
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * 根据所处位置计算缩放比率，并且y轴要按照系数进行偏移到对应位置
     */
    private void drawItem(Canvas canvas, int i, int type) {
        //type>0表示从选中的向下绘制，<0表示从选中的向上绘制
        float d = minTextSize * 2.8f * i + type * scrollOffset;
        // d is the row's distance from the center. With minTextSize 50, i = 1 and offset 0: d =
        // 140, 140 / 175 = 0.8, rate = 1 − 0.64 = 0.36, size 68. Because type multiplies both the
        // offset and d, every row shifts by the same scrollOffset.
        float offsetRate = computeScale(viewHeight / 4f, d);
        float realTextSize = (maxTextSize - minTextSize) * offsetRate + minTextSize;
        unselectedPaint.setTextSize(realTextSize);
        float realAlpha = (maxAlpha - minAlpha) * offsetRate + minAlpha;
        unselectedPaint.setAlpha((int) realAlpha);
        float y = (float) (viewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * i), (float) (viewWidth / 2.0), baseLineY, unselectedPaint);
    }

    /**
     * 计算滚动距离的比率
     */
    private float computeScale(float max, float offset) {
        // A parabola that is 1 at the center and falls to 0 at max or beyond, clamped so it never
        // goes negative.
        float rate = (float) (1 - Math.pow(offset / max, 2));
        if (rate < 0) rate = 0;
        return rate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Returning true for every event claims the gesture, so the MOVE and UP events keep
        // arriving.
        return true;
    }

    /**
     * 触摸事件
     */
    private void onTouchDown(MotionEvent ev) {
        //如果在滚动则停止滚动
        if (scrollTask != null) {
            // Touching during a snap stops it without notifying the listener.
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = ev.getY();//记住手点下去的Y位置
    }

    private void onTouchMove(MotionEvent event) {
        float detal = event.getY() - lastTouchY;
        scrollOffset = scrollOffset + detal;//记录滑动的偏移量
        // With minTextSize 50 the threshold is 70. An offset of 75 moves the last item to the
        // front and becomes 75 − 140 = −65, so the picture stays continuous while the neighbor
        // becomes the center.
        if (scrollOffset > minTextSize * 2.8f / 2) {
            moveLastToFirst();
            scrollOffset -= minTextSize * 2.8f;
        } else if (scrollOffset < minTextSize * -2.8f / 2) {
            moveFirstToLast();
            scrollOffset += minTextSize * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();

    }

    /**
     * 最终调整中心地带条目位置
     */
    private void onTouchUp(MotionEvent event) {
        // A release with almost no offset skips the snap, and the listener is not called.
        if (Math.abs(scrollOffset) < 0.0001) {//处理浮点数问题
            scrollOffset = 0;
            return;
        }
        //否则把偏移量取消，并发送消息给自己让其自己处理最终的偏移量回到中心地带
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any earlier task is cancelled first so that two tasks never step the offset together.
        // The new task fires immediately and then every 10 ms on this view's Timer.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    public void setCanScroll(boolean can) {
        canScroll = can;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, returning false means the view does not handle the touch and
        // onTouchEvent never receives it.
        if(canScroll){
            return super.dispatchTouchEvent(ev);
        }else {
            return false;
        }
    }

    /**
     * 定义滑动任务
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {

            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer's thread and only posts a message, so all state changes happen in
            // handleMessage.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Receives the centered string when a release snap ends; no other path calls it.
     */
    public interface OnSelectListener {
        void onSelect(String item);
    }
}
