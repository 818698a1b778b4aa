/*
 * Lets a signed-in user start card registration, report a lost card or check audit progress from
 * three tappable rows on a real-name authentication menu. Clicks come back to onClick, which
 * either opens another screen or, for report-loss, sends a request keyed to the login phone
 * number. Responses and failures arrive through requestSuccess and requestFail and are told apart
 * by the integer request tag each request was sent with. A static ParamsBean is fetched once, when
 * the menu is first set up, and kept for all later instances.
 */
package valvator.com.rzcard.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.account.AuditProgressActivity;
import valvator.com.rzcard.account.EntityListActivity;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.ParamsBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class ApproveMainActivity extends CardBaseActivity {


    /**
     * Static, so it outlives this activity; it stays null until a 9008 response succeeds, so each
     * new instance retries the fetch until one does.
     */
    public static ParamsBean sParamsBean;
    private String mIdNum;

    public static void actionStart(Activity activity) {
        Intent intent = new Intent(activity, ApproveMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_approve_main);
        initHeadLay("实名认证");
        View approveRl = findViewById(R.id.approve_rl);
        approveRl.setOnClickListener(this);
        View reportLossRl = findViewById(R.id.report_loss_rl);
        reportLossRl.setOnClickListener(this);
        View auditProgressRl = findViewById(R.id.audit_progress_rl);
        auditProgressRl.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Skips the fetch when an earlier instance already filled the cache.
        if (sParamsBean == null) {
            requestDataWithoutLoading(9008, new RequestParams.Builder().build(), ParamsBean.class);
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        // A 9008 response only fills the cache and bypasses the base handler, while a 9011
        // response goes to the base class first and then opens the entity list.
        if (requestBean.getRequestTag() == 9008) {
            sParamsBean = (ParamsBean) requestBean;
        } else if (requestBean.getRequestTag() == 9011) {
            super.requestSuccess(requestBean, config);
            // The entity list is opened only after the lookup succeeds; the EntityCards result is
            // not passed to it.
            CardBaseActivity.actionStart(ApproveMainActivity.this, EntityListActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.approve_rl) {
            CardRegisterActivity.actionStart(ApproveMainActivity.this, "addRealCard");
        } else if (v.getId() == R.id.report_loss_rl) {
            // Report-loss opens no screen directly; whether the user gets the entity list or an
            // error toast depends on the outcome of this lookup.
            getEitityInfo();
        } else if (v.getId() == R.id.audit_progress_rl) {
            CardBaseActivity.actionStart(ApproveMainActivity.this, AuditProgressActivity.class);
        }
    }

    private void getEitityInfo() {
        // The lookup is keyed only by the login name, sent as the phone number.
        String phoneNum = Constant.getLoginName();
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("tel_number", phoneNum)
                .build();
        requestData(9011, requestParams, EntityCards.class);
    }

    @Override
    public void requestFail(RequestBean requestBean, Config config) {
        super.requestFail(requestBean, config);
        // Only the 9011 lookup gets the extra toast telling the user no card was found and to
        // authenticate first; other failures get just the base handling.
        if (requestBean.getRequestTag() == 9011) {
            ToastUtil.getInstance().toast("未查询到日照通卡，请先实名认证");
        }
    }
}
