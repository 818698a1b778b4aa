/*
 * Base RecyclerView adapter that puts header views, then data items, then footer views into one
 * position space and encodes each position's kind in its view type. Headers get types from 1
 * upward, footers get negative types, and data items get NORMAL plus a subclass-chosen offset.
 * onCreateViewHolder can therefore tell the kinds apart from the type alone and fetch the matching
 * stored header or footer view. Subclasses supply the item layout, the holder and the binding. The
 * adapter registers itself as the item-click listener, so subclasses handle clicks in onItemClick.
 * Data changes also switch registered empty-state and content views on or off.
 */
package valvator.com.rzcard.ui.recycler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import valvator.com.rzcard.util.ToastUtil;

public abstract class MySimpleAdapter<T, V extends MySimpleHolder> extends RecyclerView.Adapter<V> implements MySimpleListener<T, V> {
    /**
     * Offset added to data-item types; any type below it is treated as a header or footer, so
     * getItemType must return zero or more.
     */
    public static final int NORMAL = 8888;
    
    protected boolean ifPressed;
    /**
     * Null until setOnSelectListener is called; selectItem does nothing while it is unset.
     */
    MySelectListener<T> selectLis;
    
    public void setOnSelectListener(MySelectListener<T> listener) {
        selectLis = listener;
    }
    
    protected void selectItem(T t) {
        if (selectLis != null) {
            selectLis.onSelect(t);
        }
    }
    
    protected Context mContext;
    private MySimpleListener<T, V> clickListener;
    
    public MySimpleAdapter(Context context) {
        mContext = context;
        // Because of this, every click on a holder's registered click views goes to the subclass's
        // own onItemClick.
        clickListener = this;
    }
    
    private List<View> headerList = new ArrayList<>();
    private List<View> footerList = new ArrayList<>();
    protected List<T> data = new ArrayList<>();
    protected List<View> layEmptyList = new ArrayList<>();
    protected List<View> layDisplayList = new ArrayList<>();
    
    protected final int getCount() {
        return data.size();
    }
    
    /**
     * Replaces the contents; a null list leaves the adapter empty but still refreshes it.
     */
    public void setData(List<T> list) {
        data.clear();
        addData(list);
    }
    
    /**
     * Rebinds everything with notifyDataSetChanged rather than a ranged insert, then updates the
     * empty-state and content views.
     */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
        refreshRelatedLay();
    }
    
    public List<T> getData() {
        return data;
    }
    
    public boolean isEmpty() {
        return data.size() == 0;
    }
    
    /** 获取数量 */
    @Override
    public final int getItemCount() {
        return headerList.size() + data.size() + footerList.size();
    }
    
    /** 创建ViewHolder */
    @Override
    public final V onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType < NORMAL) {
            return findViewHolder(getHeaderOrFooterView(viewType), false);
        } else {
            // Every data type inflates the same getLayoutId layout; getItemType only separates the
            // recycling pools.
            return findViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), viewGroup, false), true);
        }
    }
    
    /** 设置ViewHolder */
    @Override
    public final void onBindViewHolder(V holder, int position) {
        // Header and footer holders are never bound; their views are shown exactly as they were
        // added.
        if(!judgeIsNormal(position)){
            return;
        }
        // With 2 headers, adapter position 5 binds data index 3.
        int newPosition = position - headerList.size();
        T itemData = data.get(newPosition);
        setViewDisplay(newPosition, itemData, holder);
        // Listeners are set again on every bind, so a recycled holder reports its current position
        // and item rather than those from an earlier bind.
        setClickListener(newPosition, itemData, holder);
    }
    
    /** 为条目内特定的点击View添加监听 **/
    protected final void setClickListener(int position, T entity, V holder) {
        // Only views the holder lists get a listener, and the position passed on is the data
        // index, not the adapter position.
        List<View> clickViewList = holder.getClickViewList();
        for (int i = 0; i < clickViewList.size(); i++) {
            clickViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(position, entity, holder, v);
                }
            });
        }
    }
    
    protected void toast(int msg) {
        ToastUtil.getInstance().toast(msg);
    }
    
    protected void toast(String msg) {
        ToastUtil.getInstance().toast(msg);
    }
    
    /**
     * Registering or removing views does not call this, so callers refresh after changing the
     * lists or wait for the next setData or addData.
     */
    public final void refreshRelatedLay() {
        if (data.isEmpty()) {
            for (int i = 0; i < layEmptyList.size(); i++) {
                layEmptyList.get(i).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < layDisplayList.size(); i++) {
                layDisplayList.get(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < layEmptyList.size(); i++) {
                layEmptyList.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < layDisplayList.size(); i++) {
                layDisplayList.get(i).setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void setLayEmpty(View view) {
        if (!layEmptyList.contains(view)) {
            layEmptyList.add(view);
        }
    }
    
    public void removeLayEmpty(View view) {
        if (layEmptyList.contains(view)) {
            layEmptyList.remove(view);
        }
    }
    
    /**
     * Replaces the whole list; null leaves it empty.
     */
    public void setLayEmpty(List<View> list) {
        layEmptyList.clear();
        if (list != null) {
            layEmptyList.addAll(list);
        }
    }
    
    public void setLayDisplay(View view) {
        if (!layDisplayList.contains(view)) {
            layDisplayList.add(view);
        }
    }
    
    public void removeLayDisplay(View view) {
        if (layDisplayList.contains(view)) {
            layDisplayList.remove(view);
        }
    }
    
    public void setLayDisplay(List<View> list) {
        layDisplayList.clear();
        if (list != null) {
            layDisplayList.addAll(list);
        }
    }
    
    /**
     * Debounce: the first call returns false, and later calls return true until a posted reset
     * clears the flag 400 ms later. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    protected boolean ifPressed() {
        if (ifPressed) {
            return true;
        } else {
            ifPressed = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ifPressed = false;
                }
            }, 400);
            return false;
        }
    }
    
    /**
     * 添加头部视图
     */
    public void addHeaderView(View view) {
        // Nothing is notified here, so the caller must refresh the adapter for a new header to
        // appear.
        headerList.add(view);
    }
    
    /**
     * 获取头部视图的数量
     */
    public int getHanderViewSize() {
        return headerList == null ? 0 : headerList.size();
    }
    
    public void removeAllHeaderView() {
        headerList.clear();
    }
    
    public void removerAllFooterView() {
        footerList.clear();
    }
    
    /**
     * 添加尾部视图
     */
    public void addFooterView(View view) {
        footerList.add(view);
    }
    
    @Override
    public final int getItemViewType(int position) {
        return judgeType(position);
    }
    
    private int judgeType(int position) {
        if (position < headerList.size()) {
            return position + 1; // 顶部视图
        } else if (position >= headerList.size() + data.size()) {
            // With two footers and a total count of 10, positions 8 and 9 give types -1 and -2.
            return headerList.size() + data.size() - position - 1; // 尾部视图
        } else {
            // With 1 header, position 3 is data index 2 and gets NORMAL plus getItemType(2), which
            // is 8888 by default.
            return getItemType(position - headerList.size()) + NORMAL; // 可复用视图
        }
    }
    
    /**
     * 是否为普通数据条目,不是顶部或尾部视图
     */
    private boolean judgeIsNormal(int position) {
        if (position < headerList.size()) {
            return false;
        } else if (position >= headerList.size() + data.size()) {
            return false;
        } else {
            return true;
        }
    }
    
    private View getHeaderOrFooterView(int type) {
        // Reverses judgeType: a positive type k maps to header k-1 and a negative type -k to
        // footer k-1, so type -2 gives footer index 1.
        if (type > 0) {
            return headerList.get(type - 1);
        } else if (type < 0) {
            return footerList.get(-type - 1);
        } else {
            return null;
        }
    }
    
    @Override
    public final long getItemId(int position) {
        // IDs are adapter positions, so they shift when items move and do not identify an item.
        return position;
    }
    
    /**
     * 网格布局中让顶部视图和尾部视图占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 如果是网格布局
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // This replaces any earlier span lookup. It only applies if the layout manager was set
            // before the adapter, because the manager is read once, at attach time.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 这样认为 非普通视图 正好占了一行
                    return !judgeIsNormal(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
    
    /**
     * 可让顶部/尾部视图的布局横向充满屏幕
     */
    @Override
    public void onViewAttachedToWindow(V holder) {
        super.onViewAttachedToWindow(holder);
        // 如果是瀑布布局
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Header and footer views span all columns of a staggered grid, decided by the layout
            // position at the moment of attach.
            if (!judgeIsNormal(holder.getLayoutPosition())) { // 非普通视图
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }
    
    protected int getItemType(int position) {return 0;}
    
    protected abstract int getLayoutId();
    
    /**
     * normal is false for header and footer holders, which wrap the stored view instead of an
     * inflated item layout.
     */
    protected abstract V findViewHolder(View view, boolean normal);
    
    protected abstract void setViewDisplay(int position, T entity, V holder);
    
    public int getDefaultFooter() {
        return 0;
    }
}
