/*
 * Shows the review status of the logged-in user's card account. initViews binds the three text
 * views and reads the login name, then initVariables sends request 9015 with that number.
 * requestSuccess parses the JSON string carried in the CardAccountBean into CardAccountData and
 * fills in the status, the card face number and an optional reason line. An empty account string
 * and an unparseable one end in the same toast, and the fields are not filled.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import valvator.com.bean.CardAccountBean;
import valvator.com.bean.CardAccountData;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class AuditProgressActivity extends CardBaseActivity {


    private TextView card_status_apr;
    private TextView card_id_apr;
    private String mTelNum;
    private TextView refuse_res_tv;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audit_progress);
        initHeadLay("审核进度查询");
        card_id_apr = (TextView) findViewById(R.id.card_id_apr);
        card_status_apr = (TextView) findViewById(R.id.card_status_apr);
        refuse_res_tv = (TextView) findViewById(R.id.refuse_res_tv);
        // initVariables builds its request from mTelNum, so the field has to be assigned before
        // that request is made.
        mTelNum = Constant.getLoginName();
    }

    @Override
    protected void initVariables() {
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", mTelNum)
                .build();
        requestData(9015, params, CardAccountBean.class);
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {
        super.requestSuccess(result, config);
        if (result.getRequestTag() == 9015) {
            CardAccountBean queryBalanceBean = (CardAccountBean) result;
            String cardAccount = queryBalanceBean.getCardAccount();
            if (!TextUtils.isEmpty(cardAccount) && queryBalanceBean != null) {
                CardAccountData cardAccountData = JsonUtil.parseObj(cardAccount, CardAccountData.class);
                LogUtil.d(String.valueOf(cardAccountData));
                if (cardAccountData == null) {
                    ToastUtil.getInstance().toast("无法获取账号信息");
                    return;
                }
                String status = cardAccountData.getStatus();
                // Only "1", "2" and "3" change the status text. Any other value, including null,
                // leaves whatever the view already shows; for example, status "3" sets the
                // rejected label.
                if ("1".equals(status)) {
                    card_status_apr.setText("状态:正在审核中");
                } else if ("2".equals(status)) {
                    card_status_apr.setText("状态:审核通过");
                }else if ("3".equals(status)){
                    card_status_apr.setText("状态:卡片审核被拒");
                }
                card_id_apr.setText("卡号:" + cardAccountData.getCard_FaceNumber());

                String mem = cardAccountData.getMem();
                // The reason row is hidden when mem is null or empty and is shown with the reason
                // prefix otherwise. An approved account with no memo therefore shows no reason row
                // at all.
                if(TextUtils.isEmpty(mem)){
                    refuse_res_tv.setVisibility(View.GONE);
                }else {
                    refuse_res_tv.setVisibility(View.VISIBLE);
                    refuse_res_tv.setText("原因:"+ mem);
                }


                String trans_time = cardAccountData.getTrans_time();
                trans_time = DateUtils.changeFormat(trans_time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
            }else {
                ToastUtil.getInstance().toast("无法获取账号信息");
            }
        }

    }
}
