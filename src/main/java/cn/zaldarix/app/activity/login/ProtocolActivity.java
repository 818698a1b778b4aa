/*
 * Shows the registration protocol text. loadData reads the user_protocol extra to choose the
 * toolbar title, then an AsyncTask reads assets/protocol.txt on a background thread and sets it on
 * the TextView on the main thread. The same asset is loaded whichever title is chosen, and an
 * empty result leaves the TextView unchanged.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.IOUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示用户注册时同意的一些协议
 *
 */
public class ProtocolActivity extends BaseActivity {
    private Toolbar toolbar;
    private AssetManager assets;
    private TextView protocolText;
    /**
     * Filled by readIntent from user_protocol; stays false when the intent or its extras are
     * missing, and only selects between the two title strings.
     */
    private boolean isUserProtocol = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public void loadData() {
        readIntent();

        protocolText = (TextView) findView(R.id.tv_protocol);
        toolbar = (Toolbar) findView(R.id.toolbar);

        if (isUserProtocol)
            ToolbarHelper.setupBackToolbar(this, toolbar, R.string.client_registration0);
        else
            ToolbarHelper.setupBackToolbar(this, toolbar, R.string.client_registration);

        // Captured on the main thread before the task starts, so doInBackground can open the asset
        // from it.
        assets = getAssets();

        AsyncTask<Void, Void, String> protocolTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return readTextAsset(params);
            }

            @Override
            protected void onPostExecute(String s) {
                showText(s);
            }

            // Called from onPostExecute, so it runs on the main thread and may update the view.
            protected void showText(String s) {
                super.onPostExecute(s);
                if (!StrUtil.isEmpty(s))
                    protocolText.setText(s);
            }

            protected String readTextAsset(Void... params) {
                InputStream inputStream = null;
                try {
                    String fileName = "protocol.txt";// 用户注册协议
                    inputStream = assets.open(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String s = IOUtils.toString(inputStream);

                return s;
            }
        };

        // 异步加载协议文本内容
        protocolTask.execute();
    }

    /**
     * Returns quietly on a null intent or on missing extras, leaving isUserProtocol false.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        isUserProtocol = extras.getBoolean("user_protocol");
    }

    @Override
    public void widgetClick(View v) {

    }
}
