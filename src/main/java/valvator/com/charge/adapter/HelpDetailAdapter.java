/*
 * Fills the question-and-answer list of one help entry using the help row layout. The request view
 * shows the question after "问：", the state view shows the answer after "答：", and the date view
 * shows the answer date rather than the date asked.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.HelpBean;
import valvator.com.charge.R;

/**
 * 帮助明细的问答列表适配器：每行一条问题及其回复
 */
public class HelpDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HelpBean> mList;

	public HelpDetailAdapter(Context context, List<HelpBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call, ignoring convertView; the type view of the shared layout
		// is never set here.
		convertView = mInflater.inflate(R.layout.help_item_layout, null);
		// A null answer appears as "答：null" because the prefix is joined to it by plain string
		// concatenation.
		HelpBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.help_item_request)).setText("问：" + bean.getRequest());
		((TextView) convertView.findViewById(R.id.help_item_state)).setText("答：" + bean.getAnswer());
		((TextView) convertView.findViewById(R.id.help_item_date)).setText(bean.getAnswerDate());
		return convertView;
	}
}
