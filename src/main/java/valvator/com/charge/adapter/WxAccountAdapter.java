/*
 * Shows a list of account maps as rows with an avatar image loaded from the "header_img_url" key,
 * a nickname from "nick_name", and a select mark. The constructor sets up the shared ImageLoader
 * and display options, which getView then uses for every row. Only the row whose index equals
 * selectedPosition gets the select_yes mark, and setSelectedPosition changes that index; the
 * caller must refresh the list afterwards for the marks to change.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

import valvator.com.charge.R;

/**
 * 微信账号数据适配器
 * 
 */
public class WxAccountAdapter extends BaseAdapter {

	// 声明数据源对象
	private List<Map<String, String>> mListNewBean = null;
	// 声明LayoutInflater对象
	private LayoutInflater mInflater;
	/**
	 * ImageLoader.getInstance returns a singleton, so this field and its configuration are shared
	 * with the rest of the process.
	 */
	private ImageLoader imageLoader;
	/**
	 * Rows show t_logo while loading, when the URL is empty and when loading fails, and loaded
	 * images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * Starts at 0, so the first row shows as selected until setSelectedPosition is called; a value
	 * outside the list marks no row.
	 */
	private int selectedPosition = 0;

	public WxAccountAdapter(List<Map<String, String>> list, Context context) {
		mListNewBean = list;
		this.mContext = context;
		// 初始化
		this.mInflater = LayoutInflater.from(context);
		// 初始化
		imageLoader = ImageLoader.getInstance();
		// The loader is configured with the library defaults for this context before any
		// displayImage call in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// 初始化显示信息
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.t_logo)
				.showImageForEmptyUri(R.drawable.t_logo)
				.showImageOnFail(R.drawable.t_logo).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return this.mListNewBean.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListNewBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {

		// A new row is inflated per call, so the select mark is always set again from
		// selectedPosition and never left over from a recycled view.
		convertview = this.mInflater.inflate(R.layout.wxaccount_item_layout, null);
		ImageView ivImg = (ImageView) convertview.findViewById(R.id.iv_img);
		TextView tvTitle = (TextView) convertview.findViewById(R.id.tv_title);
		ImageView selectedImg = (ImageView) convertview.findViewById(R.id.wx_account_select_img);
		// 设置图标
		imageLoader.displayImage(mListNewBean.get(position).get("header_img_url"),
				ivImg, options);
		// 设置标题
		tvTitle.setText(mListNewBean.get(position).get("nick_name"));
		// The mark is chosen by comparing row index to selectedPosition, e.g. with
		// selectedPosition 2, row 2 gets select_yes and rows 0 and 1 get select_no.
		if(position == this.selectedPosition) {
			selectedImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_yes));
		} else {
			selectedImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select_no));
		}
		return convertview;
	}
	
	/**
	 * Only stores the index; no redraw happens until the list view calls getView again, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

}
