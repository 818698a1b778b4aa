/*
 * Shows a choice between a night package and a noon package, and each tap opens
 * DividTimeRentalActivity2 with the package's comboId and a flag saying whether to show an intro
 * dialog there. This activity then closes itself. loadData first binds the views and the toolbar,
 * then asks the server for the current time, keeping only the date. The night flag depends on that
 * date, a stored cutoff date and the date the dialog was last shown. The noon flag depends only on
 * a stored first-time marker.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

import java.util.Date;

public class DiscountActivity extends BaseActivity {

    private static final Object TAG = DiscountActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RelativeLayout nightLayout, noonLayout;
    /**
     * Today's date as yyyy-MM-dd, taken from the server when it answers with a non-empty time and
     * from the device clock otherwise. It stays null until the server-time request completes.
     */
    private String serverDate;
    private LoadingUtil loadingUtil;
    /**
     * Set to "1" for the night package or "2" for the noon package just before forwarding.
     */
    private String comboId = "";
    /**
     * Assigned only inside the cutoff checks, so it keeps its last value, initially false, when no
     * cutoff date is stored or the server date is not yet known.
     */
    private boolean isShowDialog = false;
    private boolean isShowNoonDialog = false;//是否显示午间套餐弹窗

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount;
    }

    @Override
    public void loadData() {
        bindViews();
        setupToolbar();
        // The server time is cut from yyyy-MM-dd HH:mm:ss down to its date. An empty reply, a
        // server message or a network error all fall back to the device date, so the night check
        // still has a date to compare.
        NetHelper.request(this, ApiUrls.SERVER_TIME, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (!StrUtil.isEmpty(result)) {
                    serverDate = TimeUtils.changeDateFormat(result, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                } else {
                    serverDate = DateUtils.format(new Date(), "yyyy-MM-dd");
                }
            }

            @Override
            public void onMessage(String result) {
                serverDate = DateUtils.format(new Date(), "yyyy-MM-dd");
            }

            @Override
            public void onError(VolleyError error) {
                serverDate = DateUtils.format(new Date(), "yyyy-MM-dd");
            }
        });
    }

    private void setupToolbar() {
        loadingUtil = new LoadingUtil(this, "数据加载中...");
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.discount, new ToolbarHelper.ClickCallback() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        nightLayout = (RelativeLayout) findView(R.id.discount_night);
        // The two package tiles are given this activity as their click listener.
        nightLayout.setOnClickListener(this);
        noonLayout = (RelativeLayout) findView(R.id.discount_noon);
        noonLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //夜间套餐
            case R.id.discount_night:
                comboId = "1";
                openNightDiscount();
                break;
            //午间套餐
            case R.id.discount_noon:
                comboId = "2";
                openNoonDiscount();
                break;
        }
    }

    //夜间套餐，未超过限定日期且当天首次进入时显示弹窗
    private void openNightDiscount() {

        // Date the night dialog was last shown; empty when it has never been shown.
        String flagDate = SPUtils.getString(this, "user_discount_date", "");
        LogUtil.i(TAG, "flagDate:  " + flagDate);

        String afterThreeDate = SPUtils.getString(this, "user_first_date_after_three", "");
        // The dialog is considered only when a cutoff date is stored and the server date is known.
        // With cutoff D, a server date of D or earlier may show it, and D+1 never does.
        if (!StrUtil.isEmpty(afterThreeDate)) {
            if (!StrUtil.isEmpty(serverDate)) {
                Date afterDate   = TimeUtils.getDate(afterThreeDate, "yyyy-MM-dd");
                Date nowDate = TimeUtils.getDate(serverDate, "yyyy-MM-dd");
                if (nowDate.after(afterDate)) {
                    isShowDialog = false;
                } else {
                    // Within the cutoff it shows at most once per server day. The first click of a
                    // day stores that day, so a second click on the same day sees equal dates and
                    // gets false.
                    if ("".equals(flagDate) || !serverDate.equals(flagDate)) {
                        SPUtils.saveString(this, "user_discount_date", serverDate);
                        isShowDialog = true;
                    } else {
                        isShowDialog = false;
                    }
                }
            }
        }
        LogUtil.i(TAG, "isShowDialog:  " + isShowDialog);
        Bundle bundle = new Bundle();
        bundle.putString("comboId", comboId);
        bundle.putBoolean("isShowDialog", isShowDialog);
        openActivity(DividTimeRentalActivity2.class, bundle);
        // Finishing here drops this screen from the back stack, so back from the rental screen
        // does not return to it.
        finish();
    }
    //午间套餐，仅首次进入时显示弹窗
    private void openNoonDiscount() {
        // The stored marker defaults to "0" when absent. Any other value means the noon dialog was
        // already shown.
        String flagDiscountNoonList = SPUtils.getString(this, "user_discount_noon_first", "0");
        LogUtil.i(TAG, "loadDiscoutNoonList :" + flagDiscountNoonList);

        LogUtil.i(TAG, "isShowNoonDialog0:  " + isShowNoonDialog);
        if ("0".equals(flagDiscountNoonList)) {
            // The marker is written as "1" before forwarding, so every later noon click reads "1"
            // and gets false.
            SPUtils.saveString(this, "user_discount_noon_first", "1");
            isShowNoonDialog = true;
        } else {
            isShowNoonDialog = false;
        }
        LogUtil.i(TAG, "isShowNoonDialog1:  " + isShowNoonDialog);
        Bundle bundle = new Bundle();
        bundle.putString("comboId", comboId);
        bundle.putBoolean("isShowNoonDialog", isShowNoonDialog);
        openActivity(DividTimeRentalActivity2.class, bundle);
        finish();
    }
}
