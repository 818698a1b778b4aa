/*
 * Binds a list of TerminalBean to rows of terminal_item_layout showing each charger's name,
 * current type, status text and a signal icon. getView inflates a new row for each call and reads
 * the bean at that position; codeToName turns the numeric state into a label.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.TerminalBean;
import valvator.com.charge.R;

/**
 * 充电站 -充电桩详情数据适配器
 *
 */
public class TerminalAdapter extends BaseAdapter {
	//声明数据源对象
	private final List<TerminalBean> mTerminalDataList;
	//声明上下文对象
	private final Context mContext;

	public TerminalAdapter(Context context,
			List<TerminalBean> terminalDataList) {
		mContext = context;
		// The list is kept as given, so its size and contents at draw time decide what appears.
		mTerminalDataList = terminalDataList;
	}

	@Override
	public int getCount() {
		return mTerminalDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTerminalDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {

		// convertview is ignored and each row is inflated anew, so no recycled row carries an old
		// signal icon.
		convertview = LayoutInflater.from(mContext).inflate(R.layout.terminal_item_layout,
				null);
		TerminalBean terminal = mTerminalDataList.get(position);
		// 取得名称控件并赋值
		TextView tvName = (TextView) convertview.findViewById(R.id.terminal_name);
		tvName.setText(terminal.getName());
		// 取得种类控件并赋值
		TextView tvType = (TextView) convertview.findViewById(R.id.terminal_type);
		// Type 1 is shown as "直流"; any other value is shown as "交流".
		tvType.setText(terminal.getType()==1 ? "直流" : "交流");
		// 取得状态控件并赋值
		TextView tvTestate = (TextView) convertview.findViewById(R.id.terminal_state);
		// The int state is turned into text so it can use the same string codes as codeToName,
		// e.g. 3 becomes "3", which gives "故障".
		tvTestate.setText(codeToName(terminal.getState()+""));
		// 取得前置状态控件并赋值
		ImageView fImage = (ImageView) convertview.findViewById(R.id.terminal_tx_state);
		// TxState 1 selects xinhao; every other value selects lvxinhao.
		if(terminal.getTxState()==1){
			fImage.setImageResource(R.drawable.xinhao);
		}else{
			fImage.setImageResource(R.drawable.lvxinhao);
		}

		return convertview;
	}

	/**
	 * 将数字转化为文字
	 * @param strCode 0：空闲 3：故障 
	 */
	private String codeToName(String strCode){
		String name = "";
		if("0".equals(strCode)){
			name = "空闲";
		}else if("3".equals(strCode)){
			name = "故障";
		}else {
			// Any code other than "0" or "3" is shown as "占用".
			name = "占用";
		}
		return name;
	}

}
