/*
 * Keeps one process-wide stack of BaseActivity instances. It lets callers find, finish or trim the
 * activities in it. addActivity pushes onto the stack, and currentActivity and
 * finishCurrentActivity treat the last element as the current screen. getActivity searches the
 * stack by exact class. The flow-finishing methods use that lookup to close groups of login,
 * rental or reservation screens. The stack is static and created lazily, so every method shares it
 * no matter which reference to AppManager is used.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;

import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;

import feezu.wcz_lib.tools.LogUtil;

import java.util.Stack;

/**
 * Activity管理类：用于Activity管理
 *
 */
public class AppManager {
    /**
     * Static and created on the first addActivity call, so it is null until something has been
     * added; the last element is treated as the current activity.
     */
    private static  Stack<BaseActivity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        // Built on the first call, and the same object is returned after that.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(BaseActivity activity) {

        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }

        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public BaseActivity currentActivity() {

        // Returns null both before any activity has been added and after the stack has been
        // emptied.
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        BaseActivity activity = activityStack.lastElement();
        return activity;
    }

    /**
     * 获取指定的Activity
     */
    public BaseActivity getActivity(Class<?> cls) {
        BaseActivity ret = null;
        // The loop runs from index 0, the oldest push, so the earliest instance of the class wins.
        // Class.equals matches only that exact class, not its subclasses.
        for (BaseActivity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                ret = activity;
                break;
            }
        }
        return ret;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishCurrentActivity() {

        // On an empty or missing stack it only logs and finishes nothing.
        if (activityStack == null || activityStack.size() <= 0) {
            LogUtil.e("AppManager", "call finishActivity fail: activityStack is null or empty!!!");
        }else {

            BaseActivity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                // Stack.remove(Object) drops only the first equal entry; finish() is still called
                // when the activity was never in the stack.
                activityStack.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 结束所有Activity，正在显示的（调用者）除外
     */
    public void finishAllActivities() {
        BaseActivity resumed = null;
        // Each non-null entry is finished except one whose lifecycleState is 0. If several have 0,
        // the last one found is kept and the earlier ones are not finished.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                if (activityStack.get(i).lifecycleState == 0) {
                    resumed = activityStack.get(i);
                    continue;
                }
                activityStack.get(i).finish();
            }
        }
        // Clearing and then re-adding leaves the stack holding at most the one kept activity.
        activityStack.clear();
        if (resumed != null) {
            activityStack.add(resumed);
        }
    }
    
    /***
     * 清除登录页相关页面的栈
     */
    public void finishLoginFlow(){
    	
    	// Each lookup returns the oldest instance of its class. Only those with lifecycleState
    	// below 3 are finished, for example 2 is finished and 3 is skipped. This method calls
    	// finish() directly and does not remove the entries from activityStack.
    	BaseActivity login = getActivity(LoginActivity.class);
        BaseActivity validPhone = getActivity(ValidPhoneActivity.class);
        BaseActivity inputCode = getActivity(InputValidCodeActivity.class);
        
        
        if (login != null && login.lifecycleState < 3) {

            login.finish();
        }

        if (validPhone != null && validPhone.lifecycleState < 3) {

            validPhone.finish();
        }

        if (inputCode != null && inputCode.lifecycleState < 3) {

            inputCode.finish();
        }
    }
    
    
    /**
     * Uses the same below-3 rule as finishLoginFlow, here on the two divide screens plus the
     * reserve detail screen.
     */
    public void finishRentFlow() {

        BaseActivity dividTimeRental = getActivity(DividTimeRentalActivity2.class);
        BaseActivity divideCarDetail = getActivity(DivideCarDetailActivity2.class);
        BaseActivity orderdCarDetail = getActivity(ReserveCarDetailActivity.class);

        if (dividTimeRental != null && dividTimeRental.lifecycleState < 3) {

            dividTimeRental.finish();
        }

        if (divideCarDetail != null && divideCarDetail.lifecycleState < 3) {

            divideCarDetail.finish();
        }


        if (orderdCarDetail != null && orderdCarDetail.lifecycleState < 3) {

            orderdCarDetail.finish();
        }
    }
    
    /***
     * 清除分时租页相关页面的栈
     */
    public void finishDivideFlow(){
    	
    	// A subset of finishRentFlow: only the two divide screens are checked, and the reserve
    	// detail screen is left open.
    	BaseActivity dividTimeRental = getActivity(DividTimeRentalActivity2.class);
        BaseActivity divideCarDetail = getActivity(DivideCarDetailActivity2.class);
        
        if (dividTimeRental != null && dividTimeRental.lifecycleState < 3) {

            dividTimeRental.finish();
        }

        if (divideCarDetail != null && divideCarDetail.lifecycleState < 3) {

            divideCarDetail.finish();
        }
    }
}
