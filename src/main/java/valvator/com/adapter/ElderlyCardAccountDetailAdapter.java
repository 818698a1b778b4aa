/*
 * Binds each ElderlyCardQueryDetailBean.CardInfo to one row of the
 * item_elderly_card_account_detail layout, showing the card face number, a status label and a
 * card-type label. Status and type arrive as code strings and are turned into fixed Chinese labels
 * by exact string comparison.
 */
package valvator.com.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import valvator.com.bean.bidding.ElderlyCardQueryDetailBean;
import valvator.com.charge.R;

public class ElderlyCardAccountDetailAdapter extends BaseQuickAdapter<ElderlyCardQueryDetailBean.CardInfo, BaseViewHolder> {

    public ElderlyCardAccountDetailAdapter(List<ElderlyCardQueryDetailBean.CardInfo> data) {
        super(R.layout.item_elderly_card_account_detail, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, ElderlyCardQueryDetailBean.CardInfo item) {
        // The status label goes into tv_time, so that view holds card status, not a time.
        TextView tv_cardNum = helper.getView(R.id.tv_cardNum);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_cardType = helper.getView(R.id.tv_cardType);

        /**
         * 卡号
         */
        if(!TextUtils.isEmpty(item.getCard_FaceNumber())){
            // A null or empty face number skips setText and leaves the view unchanged.
            tv_cardNum.setText(item.getCard_FaceNumber());
        }

        /**
         * 卡状态
         */
        if(!TextUtils.isEmpty(item.getStatus())){
            // Codes match only as exact two-digit strings: "03" gives the blacklist label, but
            // "3", or an unlisted code such as "10", matches no branch and leaves the view's text
            // as it was.
            if(TextUtils.equals(item.getStatus(),"01")){
                tv_time.setText("未启用");
            }else if(TextUtils.equals(item.getStatus(),"02")){
                tv_time.setText("正常");
            }else if(TextUtils.equals(item.getStatus(),"03")){
                tv_time.setText("黑名单");
            }else if(TextUtils.equals(item.getStatus(),"04")){
                tv_time.setText("退卡");
            }else if(TextUtils.equals(item.getStatus(),"05")){
                tv_time.setText("注销");
            }else if(TextUtils.equals(item.getStatus(),"06")){
                tv_time.setText("待补卡");
            }else if(TextUtils.equals(item.getStatus(),"07")){
                tv_time.setText("已挂失");
            }else if(TextUtils.equals(item.getStatus(),"08")){
                tv_time.setText("已补卡");
            }else if(TextUtils.equals(item.getStatus(),"09")){
                tv_time.setText("线上挂失待审核");
            }

        }

        /**
         * 卡类型
         */
        if(TextUtils.equals(item.getCard_type(),"52")){
            // Type "52" shows only a dash. Types "53" and "71" share the half-price label, and
            // "54" and "72" share the free label. Null or any other type sets no text.
            tv_cardType.setText("—");
        }else if(TextUtils.equals(item.getCard_type(),"53") || TextUtils.equals(item.getCard_type(),"71")){
            tv_cardType.setText("半价卡");
        }else if(TextUtils.equals(item.getCard_type(),"54") || TextUtils.equals(item.getCard_type(),"72")){
            tv_cardType.setText("免费卡");
        }


    }

}
