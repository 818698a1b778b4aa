/*
 * Binds each SiteBean to one row of the item_bidding_self_raising_addres layout, showing its site
 * text and a weekend label; the adapter base class calls convert for each row it binds.
 */
package valvator.com.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import valvator.com.bean.bidding.SiteBean;
import valvator.com.charge.R;

public class BiddingSelfRaisingAddresAdapter extends BaseQuickAdapter<SiteBean, BaseViewHolder> {

    public BiddingSelfRaisingAddresAdapter(List<SiteBean> data) {
        super(R.layout.item_bidding_self_raising_addres, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, SiteBean item) {
        TextView tv_addres = helper.getView(R.id.tv_addres);
        TextView tv_tips = helper.getView(cn.zaldarix.app.R.id.tv_tips);

        // Null or empty site info skips setText, so the address view keeps the text it already
        // had.
        if(!TextUtils.isEmpty(item.getSiteinfo())){
            tv_addres.setText(item.getSiteinfo());
        }

        // Only the exact string "1" gives the weekend-working label; null or any other value, such
        // as "0", gives the weekend-off label.
        if(TextUtils.equals(item.getWeekendFlag(),"1")){
            tv_tips.setText("周末上班");
        }else {
            tv_tips.setText("周末休息");
        }
    }

}
