/*
 * Binds a list of bill records to list rows, one bill_item_layout per record, showing type, date,
 * amount and balance. The type code passes through typeCode2Name, and both money values pass
 * through formatMoney with 元 appended. The list is held by reference, so the caller's later
 * changes show after a refresh.
 */
package valvator.com.charge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import valvator.com.activity.MainActivity;
import valvator.com.bean.BillBean;
import valvator.com.charge.R;

/**
 * 账单信息Item的适配器
 *
 */
public class BillAdapter extends BaseAdapter{

	private LayoutInflater mInflater; // 布局装载器对象
	private List<BillBean > billList = null;
	MainActivity mainActivity;


	public BillAdapter(List<BillBean> billList, MainActivity mainActivity) {
		super();
		this.billList = billList;
		this.mainActivity = mainActivity;
		mInflater = LayoutInflater.from(mainActivity);
	}

	public int getCount() {
		return billList.size();
	}

	public Object getItem(int arg0) {
		return billList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Always two decimals and no grouping: 12.5 gives "12.50", 1234 gives "1234.00" and 0 gives
	 * "0.00".
	 */
	public static String formatMoney(double money) {
		return new DecimalFormat("#0.00").format(money);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position and replaces the passed-in convertView, so
		// nothing from an earlier row carries over.
		convertView = mInflater.inflate(R.layout.bill_item_layout, null);

		BillBean bill = billList.get(position);

		//账单类型
		String type = typeCode2Name(bill.getType());
		((TextView)convertView.findViewById(R.id.bill_type)).setText(type);
		//日期
		((TextView)convertView.findViewById(R.id.bill_date)).setText(bill.getDate());
		//金额
		((TextView)convertView.findViewById(R.id.bill_account)).setText(formatMoney(bill.getAccount()) + "元");
		//余额
		((TextView)convertView.findViewById(R.id.bill_money)).setText(formatMoney(bill.getMoney()) + "元");

		return convertView;

	}

	/**
	 * Only codes 0, 1, 2 and 4 have labels; any other code, such as 3, gives an empty string and
	 * leaves the type cell blank.
	 */
	private String typeCode2Name(int type){
		switch (type){
			case 4:
				return "停车消费";
			case 0:
				return "充值";
			case 1:
				return "充电消费";
			case 2:
				return "提现";
			default:
				return "";
		}

	}


}
