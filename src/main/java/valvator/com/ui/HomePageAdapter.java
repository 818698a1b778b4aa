/*
 * Pages a caller-supplied list of ImageViews. Each page adds the view at that position to the
 * container and removes it when the page is destroyed. isViewFromObject compares by identity
 * because the page key is the view itself.
 */
package valvator.com.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 代码作用：欢迎页图片翻页适配器
 */
public class HomePageAdapter extends PagerAdapter {

    private ArrayList<ImageView> mList = new ArrayList<>();

    public void setList(ArrayList<ImageView> list) {
        // Keeps the caller's list by reference; notifyDataSetChanged makes the pager read getCount
        // again.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mList.get(position);
        // A view can have only one parent, so the pager must destroy a page before it instantiates
        // that position again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
