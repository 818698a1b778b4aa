/*
 * Supplies the home banner images and opens a detail page when one is tapped. The constructor sets
 * up the shared image loader with a fallback drawable for empty or failed images. setInfiniteLoop
 * switches between a finite count and an effectively endless one, and getPosition folds any
 * position back onto the image list. getView loads the image into a reused or new ImageView and
 * attaches a click that stores the matching link in Constant.linkUrl before opening the detail
 * screen.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.StringUtils;

/**
 * 首页轮播图适配器，点击图片打开对应的新闻页面
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context mContext;
	private FunctionHomeActivity mFunHomeAct;
	private ArrayList<String> imageIdList;
	/**
	 * Indexed in step with imageIdList, so it needs at least as many entries as there are images.
	 */
	private ArrayList<String> linkUrlArray;
	private boolean isInfiniteLoop = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, FunctionHomeActivity funHomeAct, ArrayList<String> imageIdList,
			ArrayList<String> linkUrlArray) {
		this.mContext = context;
		this.mFunHomeAct = funHomeAct;
		this.imageIdList = imageIdList;
		this.linkUrlArray = linkUrlArray;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.n_home_bg_new)
				.showImageOnFail(R.drawable.n_home_bg_new)
				.cacheInMemory(true)
				.build();
	}

	/**
	 * 是否无限循环：循环时页数不限，按图片数取余
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private int getPosition(int position) {
		// With 3 images, position 7 maps to 7 % 3 = 1; with looping off, the position is used as
		// is.
		return isInfiniteLoop ? position % imageIdList.size() : position;
	}

	@Override
	public int getCount() {
		// Returning 0 for an empty list also keeps getPosition from ever taking a remainder by
		// zero.
		if (imageIdList.isEmpty()) {
			return 0;
		}
		// Integer.MAX_VALUE lets a looping banner scroll practically without end.
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageIdList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced by a fresh one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		final int index = getPosition(position);
		imageLoader.displayImage(imageIdList.get(index), imageView, options);
		// The listener is set on every call because a reused view may now show a different index.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String linkUrl = linkUrlArray.get(index);
				// A tap on an image with an empty link does nothing.
				if (!StringUtils.isEmpty(linkUrl)) {
					Constant.linkUrl = linkUrl;
					mFunHomeAct.toAct("chargingFunDetail", "详 细 页 面");
				}
			}
		});
		return imageView;
	}
}
