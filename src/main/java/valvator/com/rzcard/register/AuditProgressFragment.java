/*
 * Queries the audit status of a card application from a phone number, an ID number and a card face
 * number the user types in. The query button runs the checks in onClick, which sends one request
 * tagged 9001 only when all three fields are filled. The success callback unpacks a JSON string
 * nested inside the response and toasts the state it describes, or a failure message if that JSON
 * cannot be parsed.
 */
package valvator.com.rzcard.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseFragment;
import valvator.com.rzcard.bean.EntityResBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class AuditProgressFragment extends CardBaseFragment implements View.OnClickListener {

    private EditText idCardEt;
    private EditText cardNumEt;
    private EditText telNumEt;

    public AuditProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_audit_progress, container, false);
        initHeadLay("审核进度查询");
        idCardEt = (EditText) mView.findViewById(R.id.id_card_query_et);
        cardNumEt = (EditText) mView.findViewById(R.id.card_num_query_et);
        telNumEt = (EditText) mView.findViewById(R.id.tel_query_et);
        View queryBtn = mView.findViewById(R.id.query_progress_btn);
        queryBtn.setOnClickListener(this);
        // The phone field is prefilled with the login name, but the user can edit it and the typed
        // value is what gets sent.
        telNumEt.setText(Constant.getLoginName());
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in the order phone, ID, card number, and the first empty one toasts
        // and returns without sending; with the phone filled and the ID empty, the ID prompt
        // appears and the card number is never read.
        if (v.getId() == R.id.query_progress_btn) {
            String telNum = telNumEt.getText().toString();
            if (TextUtils.isEmpty(telNum)) {
                ToastUtil.getInstance().toast("请输入手机号");
                return;
            }
            String idCard = idCardEt.getText().toString();
            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.getInstance().toast("请输入身份证号");
                return;
            }
            String cardNum = cardNumEt.getText().toString();
            if (TextUtils.isEmpty(cardNum)) {
                ToastUtil.getInstance().toast("请输入日照通卡卡面号");
                return;
            }
            RequestParams requestParams = new RequestParams.Builder()
                    .putParam("tel_number", telNum)
                    .putParam("id_number", idCard)
                    .putParam("Card_FaceNumber", cardNum)
                    .build();

            // The reply is parsed as EntityResBean and handled in requestSuccess below.
            requestData(9001, requestParams, EntityResBean.class);
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        // The base handler runs first, before the nested account data is read.
        super.requestSuccess(requestBean, config);
        // The card account arrives as a JSON string inside the response and is parsed a second
        // time into CardAccountData.
        String cardAccount = ((EntityResBean) requestBean).getCardAccount();
        EntityResBean.CardAccountData cardAccountData = JsonUtil.parseObj(cardAccount, EntityResBean.CardAccountData.class);
        // A null result from the second parse shows the fetch-failed toast instead of a state.
        if (cardAccountData != null) {
            ToastUtil.getInstance().toast(cardAccountData.parseState());
        } else {
            ToastUtil.getInstance().toast("获取审核信息失败");
        }
    }


}
