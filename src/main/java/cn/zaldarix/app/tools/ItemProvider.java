/*
 * Supplies the item count, the text at each position and the selected index for a selectable list.
 */
package cn.zaldarix.app.tools;

public interface ItemProvider {

    /**
     * 获取总共的items的个数
     */
    public int getCount();

    /**
     * 给出pos的item的文本
     */
    public String getItemText(int pos);

    /**
     * 获取当前选中的是第几个
     */
    public int getCurrentIndex();
}
