/*
 * A process-wide singleton around Glide. displayImage loads a URL into an ImageView and uses one
 * resource as both placeholder and error image; clearCache empties Glide's memory cache.
 */
package feezu.wcz_lib.net.imgload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载，加载时先显示占位图
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final Context context;

	private ImageLoader(Context context) {
		// Keeps only the application context, so the singleton does not hold on to whichever
		// Activity first created it.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** 清除内存中的图片缓存 */
	public void clearCache() {
		Glide.get(context).clearMemory();
	}

	public void displayImage(String url, ImageView imageView, int placeholderRes) {
		// Binds the request to the view's own context rather than the stored one, so Glide ties
		// the load to that screen's lifecycle.
		Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
	}
}
