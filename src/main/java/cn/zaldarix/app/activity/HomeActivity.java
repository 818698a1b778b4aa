/*
 * Home screen that routes taps to the rental, map, order, account, package, booking and city
 * screens by view id. Opening orders needs a non-empty stored login_user value. Without one, the
 * user goes to login with the orders screen as target; with userRole "3", the server is first
 * asked for the auth status. onResume copies any city chosen in CitiesActivity into
 * MyApplication's current city and city info. One Handler resets the back-press stamp for the
 * press-twice-to-exit rule and advances the banner page indicator when bannerTimer posts to it.
 */
package cn.zaldarix.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.discount.DiscountActivity;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;
import com.viewpagerindicator.CirclePageIndicator;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.List;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    public static ViewPager bannerPager;
    public static RelativeLayout headerLayout;
    public static View headerView;
    private static final Object TAG = HomeActivity.class.getSimpleName();
    CirclePageIndicator pageIndicator;
    private List<ImageView> bannerImages;
    private TextView pageNumberText;
    private Dialog loadingDialog;
    private String orderId;
    /**
     * This banner counter only grows; message 2 maps it onto a page with modulo the image count.
     */
    int currentPage = 0;
    private LoadingUtil loadingUtil;
    private UserBean user = null;
    private String userRole = "";

    /**
     * Shows the ImageViews in bannerImages by position. Each page's key object is the ImageView
     * itself, which is why isViewFromObject compares by identity and destroyItem can remove the
     * object as a View.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = bannerImages.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home4;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (R.id.bt_key == id) {//库存车电子钥匙
            Bundle option = new Bundle();
            option.putString("orderId", orderId);
            option.putBoolean("homeStart", true);
            openActivity(VehicleControlActivity2.class, option);
        } else if (R.id.bt_wyzc == id) {//我要租车
            openActivity(DividTimeRentalActivity2.class);
        } else if (R.id.use == id) {//分时使用
            Bundle option = new Bundle();
            // A newly built CarListToMap is passed as the filter for the map screen.
            option.putSerializable("filter", new CarListToMap());
            openActivity(DividTimeMapActivity2.class, option);
        } else if (R.id.order == id) {
            // Login is judged only by whether the login_user preference is non-empty; the default
            // "" counts as logged out.
            String accessToken = SPUtils.getString(getApplicationContext(), "login_user", "");
            if (!StrUtil.isEmpty(accessToken)) {
                if (userRole.equals("3")) {
                    // loadingUtil is created here because checkAuthStatus shows it through
                    // showLoading, which does not check for null.
                    loadingUtil = new LoadingUtil(this, "");
                    checkAuthStatus();
                } else {
                    openActivity(OrdersManageActivity.class);
                }
            } else {
                Bundle bundle = new Bundle();
                // The orders screen's class name goes to LoginActivity under the key target.
                bundle.putString("target", OrdersManageActivity.class.getName());
                openActivity(LoginActivity.class, bundle);
            }
        } else if (R.id.me == id) {
            openActivity(MimeActivity.class);
        } else if (R.id.taocan == id) {
            openActivity(DiscountActivity.class);
        } else if (R.id.book == id) {
            Bundle option = new Bundle();
            // This entry opens the same rental screen as bt_wyzc; the two differ only by the book
            // flag and the activityName extra.
            option.putBoolean("book", true);
            option.putString("activityName", "HomeActivity");
            openActivity(DividTimeRentalActivity2.class, option);
        } else if (R.id.tv_city == id) {
            openActivity(CitiesActivity.class);
        }
    }

    /**
     * 检查用户的审核状态,并提示结果
     */
    private void checkAuthStatus() {
        showLoading("请稍后...");
        NetHelper.request(this, ApiUrls.AUTH_STATUS_URL, null, new ExtendedResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // 检查用户的审核进度,
                ToastUtil.showShort(HomeActivity.this.getApplicationContext(), result);
                dismissLoading();
                // Only "2" and "3" get a second toast; any other result shows just the raw value
                // toasted above.
                switch (result) {
                    case "2":
                        ToastUtil.showShort(HomeActivity.this.getApplicationContext(), "跳转到审核成功页面.");
                        break;
                    case "3":
                        ToastUtil.showShort(HomeActivity.this.getApplicationContext(), "跳转到车辆列表页面.");
                        break;
                }
            }

            @Override
            public void onResult(String resultCode, String description) {

                ToastUtil.showShort(HomeActivity.this.getApplicationContext(), "tips1");
                dismissLoading();
            }

            @Override
            public void onMessage(String cancel) {

                ToastUtil.showShort(HomeActivity.this.getApplicationContext(), "tips2");
                dismissLoading();
            }

            @Override
            public void onError(VolleyError arg0) {
                ToastUtil.showShort(HomeActivity.this.getApplicationContext(), "tips3");
                dismissLoading();
            }
        });
    }

    /**
     * The title is set first. A dialog already showing is stopped so that startShowLoading opens
     * it again with the new title.
     */
    private void showLoading(String str) {
        loadingUtil.setDialogTitle(str);
        if (loadingUtil.isShowLoading()) {
            loadingUtil.stopShowLoading();
        }
        loadingUtil.startShowLoading();
    }


    /**
     * The null check is needed because loadingUtil exists only once the role "3" order path has
     * run.
     */
    private void dismissLoading() {
        if (loadingUtil != null && loadingUtil.isShowLoading()) {
            loadingUtil.stopShowLoading();
        }

    }

    /**
     * 当activity获取焦点的时候,清除栈
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getInstance().finishAllActivities();
        // selectedCity is not cleared, so every resume re-applies the last pick. currentCity takes
        // the object itself, while its id, name and coordinates are copied field by field into
        // cityInfo.
        if (MyApplication.selectedCity != null) {
            ((TextView) findView(R.id.tv_city)).setText(MyApplication.selectedCity.cityName);
            MyApplication.currentCity = MyApplication.selectedCity;
            MyApplication.cityInfo.cityId = MyApplication.selectedCity.cityId;
            MyApplication.cityInfo.cityName = MyApplication.selectedCity.cityName;
            MyApplication.cityInfo.latitude = MyApplication.selectedCity.latitude;
            MyApplication.cityInfo.longitude = MyApplication.selectedCity.longitude;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://退出计时结束
                    exitTime = -1;
                    break;
                // Each tick moves one page forward and wraps with the modulo. With 3 images,
                // currentPage 4 selects page 1 and shows the number 2, because the label is
                // one-based.
                case 2:
                    currentPage++;
                    pageIndicator.setCurrentItem(currentPage % bannerImages.size());
                    pageNumberText.setText(String.valueOf(currentPage % bannerImages.size() + 1));

                    break;

            }
        }
    };
    /**
     * 作用用于处理退出事件
     * 3秒后由handler将exitTime重置为-1
     */
    private long exitTime = -1;

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * The first press stamps exitTime and shows the quit toast. A second press within 3000 ms of
     * the stamp runs the normal back action and finishes all activities. Each press that does not
     * exit posts message 1 after 3000 ms, which resets exitTime to -1. For example, presses at 0
     * and 2000 ms exit, while presses at 0 and 3500 ms show the toast again.
     */
    public void handleBackPressed() {
        if (exitTime <= 0) {
            ToastUtil.showLong(this, R.string.quit_app);
            exitTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - exitTime < 3000) {
                super.onBackPressed();
                AppManager.getInstance().finishAllActivities();
                return;
            } else {
                exitTime = System.currentTimeMillis();
            }
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * A TimerTask runs on a Timer thread, so it leaves the views alone and only posts message 2
     * for the handler to move the banner. The println logs the counter and the thread id.
     */
    TimerTask bannerTimer = new TimerTask() {

        @Override
        public void run() {
            System.out.println(currentPage + "---" + Thread.currentThread().getId());
            handler.sendEmptyMessage(2);
        }
    };

    public void dialog(View view) {
        loadingDialog.show();
    }


}
