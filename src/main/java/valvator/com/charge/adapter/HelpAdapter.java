/*
 * Renders each HelpBean of a help-and-feedback list as one row with the question, its type, the
 * date and whether it has been answered. It keeps the caller's list reference, so changes to that
 * list show after a refresh.
 */
package valvator.com.charge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valvator.com.activity.MainActivity;
import valvator.com.bean.HelpBean;
import valvator.com.charge.R;
import valvator.com.constant.StringUtils;

/**
 * 帮助反馈列表适配器：问题、类型、时间与是否已回复
 */
public class HelpAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HelpBean> mListHelpBean;

	public HelpAdapter(List<HelpBean> list, MainActivity mainActivity) {
		mListHelpBean = list;
		mInflater = LayoutInflater.from(mainActivity);
	}

	@Override
	public int getCount() {
		return mListHelpBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListHelpBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		convertView = mInflater.inflate(R.layout.help_item_layout, null);
		// Type 1 shows the suggestion label and any other value the fault label; an empty answer
		// shows the pending label, anything else the answered label.
		HelpBean bean = mListHelpBean.get(position);
		((TextView) convertView.findViewById(R.id.help_item_request)).setText(bean.getRequest());
		//类型 1：建议 2：故障
		((TextView) convertView.findViewById(R.id.help_item_type)).setText(bean.getType() == 1 ? "建议" : "故障");
		((TextView) convertView.findViewById(R.id.help_item_date)).setText(bean.getDate());
		((TextView) convertView.findViewById(R.id.help_item_state))
				.setText(StringUtils.isEmpty(bean.getAnswer()) ? "待回复" : "已回复");
		return convertView;
	}
}
