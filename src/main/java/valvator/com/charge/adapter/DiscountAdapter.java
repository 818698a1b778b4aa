/*
 * Lists discount offers, turning each DiscountBean into one item_discount_new row. The row's
 * background follows the bean's image code, and its text shows name, scope, validity period and
 * discount level. Rows are rebuilt on every getView call from the list passed to the constructor.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.DiscountBean;
import valvator.com.charge.R;

/**
 * 优惠信息Item的适配器
 *
 */
public class DiscountAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 布局装载器对象
	private Context context;
	private List<DiscountBean> mListDiscountBean = null;

	public DiscountAdapter(Context context, List<DiscountBean> mListDiscountBean) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mListDiscountBean = mListDiscountBean;
	}

	@Override
	public int getCount() {
		return mListDiscountBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDiscountBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated per call, so a background set below never leaks into another
		// position through a recycled view.
		convertView = inflater.inflate(R.layout.item_discount_new, null);
		
		LinearLayout discountLayout = (LinearLayout) convertView
				.findViewById(R.id.layout_discount);
		
		//根据不同类别设置不同背景
		String imgType = mListDiscountBean.get(position).getImg();
		// Codes "1" to "3" pick the matching background, and anything else falls back to prefer_1.
		// A null code makes the String switch throw NullPointerException, which the default branch
		// does not catch.
		switch(imgType){
		case "1":
			discountLayout.setBackgroundResource(R.drawable.prefer_1);
			break;
		case "2":
			discountLayout.setBackgroundResource(R.drawable.prefer_2);
			break;
		case "3":
			discountLayout.setBackgroundResource(R.drawable.prefer_3);
			break;
		default:
			discountLayout.setBackgroundResource(R.drawable.prefer_1);
		}

		// 优惠名称
		((TextView) convertView.findViewById(R.id.discount_name))
				.setText(mListDiscountBean.get(position).getDiscountName());
		// 优惠类型
		TextView typeTV = ((TextView) convertView.findViewById(R.id.discount_type));
		String discountType = mListDiscountBean.get(position).getDiscountType();
		// Only "0" means a discount on the total electricity fee; any other value, null included,
		// is shown as a service-fee discount.
		typeTV.setText("使用范围：" + (("0".equals(discountType))?"总电费折扣":"服务费折扣"));
		// 使用时间
		((TextView) convertView.findViewById(R.id.discount_time))
				.setText("使用时间：" + mListDiscountBean.get(position).getStartTime() 
						+ "至" + mListDiscountBean.get(position).getEndTime());
		// 折扣力度
		((TextView) convertView.findViewById(R.id.discount))
				.setText(mListDiscountBean.get(position).getDiscount() + "折");

		return convertView;

	}

}
