/*
 * Shows a back toolbar titled navi_guide and fills the destination label from the "end_address"
 * intent extra; the screen handles no clicks of its own.
 */
package cn.zaldarix.app.activity.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * 导航引导页：算路成功后打开，显示导航的终点
 */
public class NaviGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navi_guide;
    }

    @Override
    public void loadData() {
        Toolbar toolbar = findView(R.id.toolbar);
        TextView endText = findView(R.id.tv_end_address);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.navi_guide);
        // The address comes only from the launching intent; nothing is requested from the server.
        setTextOrEmpty(endText, getIntent().getStringExtra("end_address"));
    }

    @Override
    public void widgetClick(View v) {
    }
}
