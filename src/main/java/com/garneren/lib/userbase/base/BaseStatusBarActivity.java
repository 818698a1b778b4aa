/*
 * Base activity that colors the status bar in onInit, so a subclass overriding onInit must call
 * super to keep it.
 */
package com.garneren.lib.userbase.base;

import android.os.Bundle;

import com.garneren.lib.base.activity.BaseActivity;
import com.garneren.lib.base.util.StatusBarUtils;

/**
 * 状态栏相关的
 */
public abstract class BaseStatusBarActivity extends BaseActivity {

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, true);
    }


    @Override
    protected void onResume() {
        // Adds nothing beyond the parent's onResume.
        super.onResume();
    }
}
