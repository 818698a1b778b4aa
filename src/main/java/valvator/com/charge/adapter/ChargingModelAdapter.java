/*
 * Lists the charging price model, turning each ChargingModelBean into one inflated row with its
 * time span, energy unit price and service-charge unit price. The caller's list is read by
 * reference on every getCount and getView call.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.ChargingModelBean;
import valvator.com.charge.R;

/**
 * 充电模型适配器
 *
 */
public class ChargingModelAdapter extends BaseAdapter {

	private final List<ChargingModelBean> mEnergyDataList;
	private final Context mContext;

	public ChargingModelAdapter(Context context, List<ChargingModelBean> energyDataList) {
		super();
		this.mContext = context;
		this.mEnergyDataList = energyDataList;
	}

	public int getCount() {
		return mEnergyDataList.size();
	}

	public Object getItem(int arg0) {
		return mEnergyDataList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView, so every field below is
		// set afresh.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.chargingmodel_item_layout, null);

		ChargingModelBean model = mEnergyDataList.get(position);

		//时间段
		String startTime = model.getStartTime();
		String endTime = model.getEndTime();
		// Start and end are joined with " - "; by Java string concatenation a null end shows as
		// the text null.
		String time = startTime + " - " + endTime;
		((TextView)convertView.findViewById(R.id.model_time)).setText(time);
		//电量单价
		((TextView)convertView.findViewById(R.id.model_sectPrice)).setText(model.getSectPrice() + "");
		//服务费单价
		((TextView)convertView.findViewById(R.id.model_serviceCharge)).setText(model.getServiceCharge() + "");
		
		
		return convertView;
	}
}
