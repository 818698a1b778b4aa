/*
 * Shows news items in a list, each row carrying a remotely loaded picture, title, time, link text
 * and a type badge. The constructor sets up the shared Universal Image Loader instance and one set
 * of display options that every row reuses. getView hands each image URL to the loader, which
 * fills the ImageView asynchronously.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import valvator.com.bean.NewBean;
import valvator.com.charge.R;

/**
 * 最新消息适配器
 *
 */
public class NewAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater; // 布局装载器对象
	private List<NewBean> mListNewBean = null;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public NewAdapter(List<NewBean> mListNewBean, Context mContext) {
		super();
		this.mListNewBean = mListNewBean;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// ImageLoader is a process-wide singleton; init is called here, with the library's default
		// configuration, each time an adapter is built.
		imageLoader = ImageLoader.getInstance();
    	imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    	// The logo shows while loading, for an empty URI and on failure, so a row never sits with
    	// a blank image. Bitmaps are cached in memory and on disk and drawn with corners rounded
    	// by 6 pixels.
    	options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.t_logo)
        .showImageForEmptyUri(R.drawable.t_logo)
        .showImageOnFail(R.drawable.t_logo)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(6))
        .build();
	}

	@Override
	public int getCount() {
		return mListNewBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListNewBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.new_item_layout,null);
		ImageView iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
		TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
		TextView tv_link_url = (TextView)convertView.findViewById(R.id.tv_link_url);
		TextView tv_news_type = (TextView)convertView.findViewById(R.id.news_type_tv);
		
		// A position past the end of the list logs an error and returns the row with its views
		// left empty.
		if(mListNewBean.size() > position){
			imageLoader.displayImage(mListNewBean.get(position).getImageUrl(), iv_img, options);
			tv_title.setText(mListNewBean.get(position).getName());
			tv_time.setText(mListNewBean.get(position).getTime());
			tv_link_url.setText(mListNewBean.get(position).getLinkUrl());
			
			//设置消息类型
			int type = mListNewBean.get(position).getType();
			// Type 1 gets the latest-activity label in green; every other value gets the
			// latest-news label in purple.
			if(type == 1){
                tv_news_type.setBackgroundResource(R.drawable.news_type_zixun_2);
                tv_news_type.setTextColor(Color.parseColor("#90BE3A"));
				tv_news_type.setText("最新活动");
            } else {
                tv_news_type.setBackgroundResource(R.drawable.news_type_zixun);
				tv_news_type.setTextColor(Color.parseColor("#b493d8"));
                tv_news_type.setText("最新动态");
            }
			
		} else {
			Log.e("NewAdapter", "角标越界");
		}
		
		return convertView;
	}

}
