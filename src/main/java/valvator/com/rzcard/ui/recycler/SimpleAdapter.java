/*
 * Wraps an inner RecyclerView.Adapter whose rows are the header views, then the data items, then
 * the footer views, and leaves item layouts, holder creation and binding to subclasses. The inner
 * adapter turns a row position into a data index by subtracting the header count. It gives header
 * and footer rows view types above fixed bases so that onCreateViewHolder can find the matching
 * view again. setData also switches two groups of outside views between visible and gone,
 * depending on whether the data is empty. The click views of each data holder report to this
 * adapter's own onItemClick.
 */
package valvator.com.rzcard.ui.recycler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;

/**
 * RecyclerView适配器
 * 提供了HeaderView和FooterView的显示功能
 */
public abstract class SimpleAdapter<T, V extends MySimpleHolder> implements MySimpleListener<T, V> {

    /**
     * Created in the constructor; this is the object to set on the RecyclerView, through
     * getRecyclerAdapter().
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Tag prefix shared by every LogUtil call in this class.
     */
    private static String s = "bin-->";

    public RecyclerView.Adapter getRecyclerAdapter() {
        return mAdapter;
    }

    /**
     * Header types are 10000 + a stable index per header view and footer types are 20000 + index.
     * More than 10000 headers would collide with footer types.
     */
    private static final int VIEW_TYPE_HEADER_START = 10000;
    /**
     * Example: with 2 headers, 3 items and 1 footer, position 5 gets type 20000 + 5 - 5 = 20000,
     * which maps back to mFooterViewList.get(0).
     */
    private static final int VIEW_TYPE_FOOTER_START = 20000;

    protected CardBaseActivity mContext;
    protected List<T> data;
    private MySimpleListener<T, V> clickListener;

    /**
     * view empty
     */
    protected List<View> layEmptyList;
    /**
     * view display
     */
    protected List<View> layDisplayList;


    public SimpleAdapter(Context context) {
        this.mAdapter = new InnerAdapter();

        data = new ArrayList<T>();
        layEmptyList = new ArrayList<>();
        layDisplayList = new ArrayList<>();

        // The cast throws ClassCastException unless the context is a CardBaseActivity.
        this.mContext = (CardBaseActivity) context;
        // The adapter is its own listener, so item clicks reach the subclass's onItemClick.
        this.clickListener = this;
    }

    private final List<View> mHeaderViewList = new ArrayList<>();
    /**
     * Header views in the order getItemViewType first met them; a view's index here is its type
     * offset. Nothing in this class removes entries, so a type stays stable after removeHeadView.
     */
    private final List<View> mHeaderTypeViewList = new ArrayList<>();
    private final List<View> mFooterViewList = new ArrayList<>();

    /**
     * InnerAdapter
     */
    private class InnerAdapter extends RecyclerView.Adapter<MySimpleHolder> {
        @Override
        public int getItemCount() {
            int i = mHeaderViewList.size() + getCount() + mFooterViewList.size();
            LogUtil.d(s, "InnerAdapter#getItemCount(): " + i);
            return i;
        }

        @Override
        public MySimpleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtil.d(s, "InnerAdapter#onCreateViewHolder(): viewTyp" + viewType);
            // Footers are tested first because footer types lie above header types, and a footer
            // type would also pass the header test.
            if (viewType >= VIEW_TYPE_FOOTER_START) {
                return new InnerViewHolder(mFooterViewList.get(viewType - VIEW_TYPE_FOOTER_START), false);

            } else if (viewType >= VIEW_TYPE_HEADER_START) {
                // Indexes mHeaderTypeViewList, not mHeaderViewList, so this relies on
                // getItemViewType having registered the view, which RecyclerView calls before
                // creating a holder for that type.
                return new InnerViewHolder(mHeaderTypeViewList.get(viewType - VIEW_TYPE_HEADER_START), false);

            } else {
                // Any other type is a data type from the subclass; it must stay below 10000, or it
                // would be read as a header or footer type.
                View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
                return findViewHolder(view, viewType);
            }
        }

        @Override
        public void onBindViewHolder(MySimpleHolder holder, int position) {
            LogUtil.d(s, "InnerAdapter#onBindViewHolder(): position:" + position);

            //如果position位于mHeaderViewList和Data之间
            if (position >= mHeaderViewList.size() && position < (mHeaderViewList.size() + getCount())) {
                // Example: with 2 headers, position 2 reads data index 0.
                T data = SimpleAdapter.this.data.get(position - mHeaderViewList.size());
                // The unchecked cast holds because data rows get their holders from
                // findViewHolder, which returns V.
                setViewDisplay(position - mHeaderViewList.size(), data, (V) holder);
                // Listeners are reattached on every bind, so a recycled holder reports its current
                // row and not an earlier one.
                setClickListener(position - mHeaderViewList.size(), data, (V) holder);
            }
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            //第几个headerView
            if (position < mHeaderViewList.size()) {
                View header = mHeaderViewList.get(position);
                // indexOf matches by equals, so the same view object added twice shares one type.
                int typeIndex = mHeaderTypeViewList.indexOf(header);
                if (typeIndex < 0) {
                    mHeaderTypeViewList.add(header);
                    typeIndex = mHeaderTypeViewList.size() - 1;
                }
                viewType = VIEW_TYPE_HEADER_START + typeIndex;

            } else if (position < (mHeaderViewList.size() + getCount())) {
                // The subclass receives the data index, not the adapter position.
                viewType = SimpleAdapter.this.getItemViewType(position - mHeaderViewList.size());

                //第几个footerView
            } else {
                // Example: 1 header, 2 items, position 4 gives 20000 + 4 - 3 = 20001.
                viewType =
                        VIEW_TYPE_FOOTER_START + position - (mHeaderViewList.size() + getCount());
            }

            LogUtil.d(s, "InnerAdapter#getItemViewType(): position:" + position + " viewType:" + viewType);
            return viewType;
        }
    }


    /**
     * 获取数量
     *
     * @return 数量
     */
    protected int getCount() {
        return data.size();
    }

    /**
     * @return 数据
     */
    public List<T> getData() {
        return data;
    }

    /**
     * 装配数据
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        // Copies into the adapter's own list; a null argument leaves the data empty.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }

        // A full refresh; it also picks up header and footer changes, which the add and remove
        // methods do not announce.
        mAdapter.notifyDataSetChanged();
        // Runs after the copy so that the empty check sees the new data.
        refreshRelatedLay();
    }

    /**
     * view holder impl
     */
    private static class InnerViewHolder extends MySimpleHolder {

        public InnerViewHolder(View itemView, boolean isList) {
            super(itemView, isList);
        }

    }

    /**
     * find view holder
     *
     * @param v view
     * @return new view holder
     */
    protected abstract V findViewHolder(View v, int viewType);

    /**
     * get layout id
     *
     * @return layout id
     */
    protected abstract int getLayoutId(int viewType);


    /**
     * display view
     *
     * @param position view's position
     * @param data     view's data
     */
    protected abstract void setViewDisplay(int position, T data, V holder);


    /**
     * Each view in the holder's click list gets a listener that passes the data index, item,
     * holder and clicked view to clickListener.
     */
    protected void setClickListener(final int position, final T data, final V holder) {
        List<View> views = holder.getClickViewList();
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, data, holder, v);
                    }
                }
            });
        }
    }


    /**
     * toast
     *
     * @param resId id
     */
    protected void toast(int resId) {
        ToastUtil.getInstance().toast(resId);
    }

    protected void toast(String resId) {
        ToastUtil.getInstance().toast(resId);
    }


    /**
     * refresh related layout
     */
    public void refreshRelatedLay() {
        // Checks data directly, so an overridden getCount does not change which group is shown.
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

    /**
     * Does not notify the RecyclerView; the header shows after the next notify, such as setData.
     */
    public boolean addHeadView(View view) {
        return mHeaderViewList.add(view);
    }


    public boolean removeHeadView(View view) {
        return mHeaderViewList.remove(view);
    }

    public void removeAllHeadView() {
        mHeaderViewList.clear();
    }


    public boolean addFootView(View view) {
        return mFooterViewList.add(view);
    }


    public boolean removeFootView(View view) {
        return mFooterViewList.remove(view);
    }

    public void removeAllFootView() {
        mFooterViewList.clear();
    }


    /**
     * 数据项的viewType
     */
    public int getItemViewType(int position) {
        // Every data row defaults to type 0; overrides must return values below 10000.
        return 0;
    }

    /**
     * 样式
     */
    public int getViewType(int position) {
        return 0;
    }

    /**
     * set layout empty
     *
     * @param view empty view
     */
    public void setLayEmpty(View view) {
        // Skips a view that is already in the list, so it is never toggled twice.
        if (!layEmptyList.contains(view)) {
            layEmptyList.add(view);
        }
    }

    /**
     * remove empty view
     *
     * @param view empty view
     */
    public void removeLayEmpty(View view) {
        if (layEmptyList.contains(view)) {
            layEmptyList.remove(view);
        }
    }

    /**
     * set layout empty
     *
     * @param views views
     */
    public void setLayEmpty(List<View> views) {
        // Replaces the whole group, and null clears it; visibility is not updated until
        // refreshRelatedLay runs.
        layEmptyList.clear();
        if (views != null) {
            layEmptyList.addAll(views);
        }
    }

    /**
     * set layout display
     *
     * @param view display view
     */
    public void setLayDisplay(View view) {
        if (!layDisplayList.contains(view)) {
            layDisplayList.add(view);
        }
    }

    /**
     * remove display view
     *
     * @param view display view
     */
    public void removeLayDisplay(View view) {
        if (layDisplayList.contains(view)) {
            layDisplayList.remove(view);
        }
    }

    /**
     * set layout display
     *
     * @param views display views
     */
    public void setLayDisplay(List<View> views) {
        layDisplayList.clear();
        if (views != null) {
            layDisplayList.addAll(views);
        }
    }

    /**
     * whether the data list is empty
     *
     * @return true if there is no data
     */
    public boolean isEmpty() {
        return data.size() == 0;
    }


    /**
     * Set while the 400 ms window opened by ifPressed() is running.
     */
    protected boolean ifPressed;

    //是否点击了按钮
    protected boolean ifPressed() {
        // Debounce: a call at 0 ms returns false and opens the window, a call at 200 ms returns
        // true, and a call at 500 ms returns false again.
        if (ifPressed) {
            return true;
        }

        ifPressed = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ifPressed = false;
            }
        }, 400);

        return false;
    }
}
