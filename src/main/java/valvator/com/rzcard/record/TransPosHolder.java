/*
 * Binds one outlet row: the name as given, the phone with a customer service prefix, and the
 * address with an address prefix.
 */
package valvator.com.rzcard.record;

import android.view.View;
import android.widget.TextView;

import valvator.com.bean.TransPosBean;
import valvator.com.charge.R;
import valvator.com.rzcard.ui.recycler.MySimpleHolder;

public class TransPosHolder extends MySimpleHolder {

    private final TextView transNameTv;
    private final TextView transTelTv;
    private final TextView transAdrTv;

    public TransPosHolder(View baseView, boolean isItem) {
        super(baseView, isItem);
        transNameTv = baseView.findViewById(R.id.trans_name_tv);
        transTelTv = baseView.findViewById(R.id.trans_tel_tv);
        transAdrTv = baseView.findViewById(R.id.trans_adr_tv);
    }

    /**
     * The prefixes are added even when a value is null, so a missing value still shows its label.
     */
    public void setDisplay(TransPosBean data) {
        transNameTv.setText(data.getShed_name());
        transTelTv.setText("客服:" + data.getTel_number());
        transAdrTv.setText("地址:" + data.getAddress());
    }
}
