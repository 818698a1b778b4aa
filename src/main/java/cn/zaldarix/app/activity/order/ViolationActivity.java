/*
 * Hosts the violation list. loadData sets up a back toolbar, and every onResume puts a fresh
 * VioListFragment into the fragment container, passing the launching intent's extras, when there
 * are any, as its arguments.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * 违章列表
 */
public class ViolationActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void loadData() {
        bindViews();
        ToolbarHelper.setupBackToolbar(this,toolbar,R.string.title_violation_activity);
    }

    /** 添加Fragment */
    private void addFragment(){
        VioListFragment fragment = new VioListFragment();
        if(getIntent().getExtras() != null){
            fragment.setArguments(getIntent().getExtras());
        }
        // Because this is replace rather than add, and uses the same tag, each resume swaps out
        // the previous list instance instead of stacking a new one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,fragment,"VioListFragment").commit();
    }

    /** 获取控件 */
    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addFragment();
    }

    @Override
    public void widgetClick(View view) {}

}
