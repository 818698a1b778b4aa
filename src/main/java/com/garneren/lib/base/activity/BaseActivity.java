/*
 * Sets the content view from layoutResId() when it is non-zero, then hands control to onInit. Also
 * offers intent-based navigation and a single reusable progress dialog that is dismissed during
 * onDestroy.
 */
package com.garneren.lib.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础 Activity：layoutResId() 不为 0 时设置布局，随后调用 onInit。另有跳转和加载框。
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    protected abstract int layoutResId();

    protected abstract void onInit(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero id skips setContentView, so a subclass can build its views itself; onInit runs
        // either way.
        if (layoutResId() != 0) {
            setContentView(layoutResId());
        }
        onInit(savedInstanceState);
    }

    public void actionStart(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoading(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // The dialog is created on first use and reused, so later calls only change its message
        // and cancelable flag.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        dismissLoading();
        super.onDestroy();
    }
}
