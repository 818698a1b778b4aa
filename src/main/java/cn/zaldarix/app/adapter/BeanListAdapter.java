/*
 * Base for ListView adapters where each row pairs a data item of type T with a holder object of
 * type E. For a new row, getView inflates layoutId, builds a holder reflectively from itemClass,
 * lets the subclass fill it in initItemView and stores it as the row's tag. Recycled rows take the
 * holder back from that tag. bindItemData then runs for every row, new or reused, with the item at
 * that position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 具体适配器必须实现的方法：
 * protected abstract void initItemView(View convertView, E itemViewHolder);
 * protected abstract void bindItemData(E itemViewHolder, T item);
 */
// < T表示数据的Bean类型, <E> 表示ViewHolder的类型 >
public abstract class BeanListAdapter<T, E> extends BaseAdapter {

    // 数据源
    private List<T> items;
    // 上下文
    private Context context;
    // 表示该Adapter是具体哪个布局
    private int layoutId;
    // 表示ViewHolder的泛型
    private Class<E> itemClass;

    public BeanListAdapter(List<T> items, Context context, Class<E> itemClass, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
        this.itemClass = itemClass;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView for an item in that
        // case.
        return (items != null && (items.size()) > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 视图重用的写法!!
        E itemViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, layoutId, null);
            try {
                // Class.newInstance needs an accessible no-argument constructor, so E must be a
                // top-level or static nested class; a non-static inner holder class throws
                // InstantiationException here.
                itemViewHolder = createInstance(itemClass);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            // If holder creation failed, the row gets no tag and is returned without data bound.
            if (itemViewHolder != null) {
                initItemView(convertView, itemViewHolder); // 初始化item的控件变量
                convertView.setTag(itemViewHolder);
            }


        } else {
            // Unchecked cast; the tag was set by this adapter when the row was first created.
            itemViewHolder = (E)convertView.getTag();
        }

        // 绑定item数据
        T item = items.get(position);
        if (itemViewHolder != null)
            bindItemData(itemViewHolder, item);

        return convertView;
    }

    /**
     * 核心： 这个方法在getView中创建item时调用，其参数是当前的class（反射）
     * 可用于每个item的继承类对象 -> 一般用于ViewHolder
     *
     * 用法：1. 在具体类中声明一个ViewHolder类
     *       2. 在子类的initItemView方法中把控件变量取出
     *       3. 在bindItemData中绑定数据
     */
    public <T> T createInstance(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        // This method's own type parameter T is independent of the adapter's T.
        return clazz.newInstance(); // 会调用空的构造函数
    }


    // 初始化item里的控件变量
    protected abstract void initItemView(View convertView, E itemViewHolder);

    // 绑定数据到item
    protected abstract void bindItemData(E itemViewHolder, T item);

}
