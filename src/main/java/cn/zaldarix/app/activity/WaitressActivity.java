/*
 * About screen that shows the app name followed by the client version. It opens the protocol
 * screen with user_protocol set to true and dials the contact_phone string. loadData binds the
 * views before setupContent fills them and attaches the click listener.
 */
package cn.zaldarix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * 版本介绍信息展示
 */
public class WaitressActivity extends BaseActivity {
    private TextView protocolText;
    private TextView versionText;
    private RelativeLayout phoneLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitress;
    }

    @Override
    public void loadData() {
        // setupContent writes to the three views found here, so bindViews must run first.
        bindViews();
        setupContent();
    }

    //取应用版本
    private void setupContent() {
        String clientVersion = ((MyApplication) getApplication()).getClientVersion();
        String appName = getResources().getString(R.string.app_name);
        // The name and version are joined with no separator between them.
        versionText.setText(appName + clientVersion);
        protocolText.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    private void bindViews() {
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string
                .contact_with_waitress);
        protocolText = (TextView) findView(R.id.tv_protocol);
        versionText = (TextView) findView(R.id.tv_version);
        phoneLayout = (RelativeLayout) findView(R.id.rl_phone_togo);
    }

    @Override
    public void widgetClick(View v) {
        // Only the protocol text and the phone row are handled; clicks on any other id do nothing.
        int id = v.getId();
        if (R.id.tv_protocol == id) {//查看用户协议
            Bundle bundle = new Bundle();
            bundle.putBoolean("user_protocol", true);
            openActivity(ProtocolActivity.class, bundle);
        } else if (R.id.rl_phone_togo == id) {//打电话
            callPhone(getResources().getString(R.string.contact_phone));
        }

    }
}
