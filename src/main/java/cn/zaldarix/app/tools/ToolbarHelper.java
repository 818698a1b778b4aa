/*
 * Builds the app's toolbars. Each setup method makes the Toolbar the activity's support action bar
 * with its built-in title hidden, then adds its own views: a centred white title, a right-hand
 * button that switches between the map and list screens, or a scrolling marquee title. Back taps
 * either call activity.finish() or go to a caller-supplied ClickCallback. The static carListFilter
 * must be set before a map-titled toolbar is built, because it chooses the list button's label and
 * travels as an extra to the list screen; the button created is kept in mapButton. Views are
 * appended with addView, so running a setup twice on one Toolbar adds duplicate views.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.AlwaysMarqueeTextView;

import feezu.wcz_lib.tools.LogUtil;

public class ToolbarHelper {
    private static final Object logTag = "ToolbarHelper";
    /**
     * Filter shared with the list button. It is read when a map-titled toolbar is built and again
     * when its list button is tapped, so it must be non-null at both points.
     */
    public static CarListToMap carListFilter;
    /**
     * Holds the list button last added for a map-titled toolbar; each such setup overwrites it.
     */
    public static TextView mapButton;

    /**
     * 创建标准返回按钮
     */
    public static void setupBackToolbar(final BaseActivity activity, Toolbar tb, int titleResId) {

        // A null toolbar makes this a no-op.
        if (null != tb) {
            activity.setSupportActionBar(tb);
            // The built-in title is hidden so only the TextView added by addTitleView shows.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            tb.setNavigationIcon(activity.getResources().getDrawable(R.drawable.back));
            tb.setNavigationContentDescription(R.string.back);
            addTitleView(activity, tb, titleResId);
            // Back simply finishes the activity.
            tb.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    public static TextView setupToolbarWithCallback(final BaseActivity activity, Toolbar tb, int titleResId,
                                                    final ClickCallback callback) {
        if (null != tb) {
            activity.setSupportActionBar(tb);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            String title = activity.getResources().getString(titleResId);
            // A title equal to the map literal gets the home-style icon and an extra list button;
            // every other title gets the plain back icon.
            tb.setNavigationIcon(title.equals("地图找车") ?
                    activity.getResources().getDrawable(R.drawable.backtohome) : activity.getResources().getDrawable(R.drawable.back));
            tb.setNavigationContentDescription(R.string.back);
            if (title.equals("地图找车")) {
                // The label depends on carListFilter.book, so carListFilter must already be set;
                // the button is stored in the static mapButton.
                mapButton = addCarListButton(activity, tb, carListFilter.book ? "车型列表" : "车辆列表");
            }
            TextView titleView = addTitleView(activity, tb, titleResId);
            tb.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    // Without a callback the back tap only logs.
                    if (null != callback) {
                        callback.onButtonClick();
                    }
                }
            });

            // Returns the centred title view, or null when tb is null.
            return titleView;
        }
        return null;

    }

    /**
     * Same as setupToolbarWithCallback, except that no navigation icon is set here, whatever the
     * title.
     */
    public static TextView setupToolbarWithCallbackNoIcon(final BaseActivity activity, Toolbar tb, int titleResId,
                                                          final ClickCallback callback) {
        if (null != tb) {
            activity.setSupportActionBar(tb);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            String title = activity.getResources().getString(titleResId);
            tb.setNavigationContentDescription(R.string.back);
            if (title.equals("地图找车")) {
                mapButton = addCarListButton(activity, tb, carListFilter.book ? "车型列表" : "车辆列表");
            }
            TextView titleView = addTitleView(activity, tb, titleResId);
            tb.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    if (null != callback) {
                        callback.onButtonClick();
                    }
                }
            });

            return titleView;
        }

        return null;
    }

    /**
     * Toolbar的按键点击回调
     */
    public interface ClickCallback {
        /**
         * Invoked on each tap of the navigation button set up by the callback variants.
         */
        void onButtonClick();
    }


    /**
     * 在tb中添加标题
     */
    public static TextView addTitleView(BaseActivity activity, Toolbar tb, int titleResId) {

        // Registering the toolbar again lets this method be called on its own. The title is added
        // as a child view, 20sp and white, and centred through Toolbar.LayoutParams.
        activity.setSupportActionBar(tb);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        /**增加标题栏显示的文字*/
        TextView titleView = new TextView(activity);
        titleView.setText(titleResId);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(activity.getResources().getColor(R.color.white));
        tb.addView(titleView);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleView.setLayoutParams(layoutParams);

        return titleView;
    }

    /**
     * 添加右上角的地图按钮
     */
    public static TextView addMapButton(final BaseActivity activity, Toolbar tb, int titleResId, final CarListToMap carListFilter) {

        // Map button: the icon sits left of the text, and a tap opens DividTimeMapActivity2 with
        // the given filter and then finishes the current activity.
        activity.setSupportActionBar(tb);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        /**增加标题栏显示的文字*/
        final TextView titleView = new TextView(activity);
        titleView.setText(titleResId);
        titleView.setPadding(0, 0, 20, 0);

        Drawable img_off = activity.getResources().getDrawable(R.drawable.icon_map);
        // setCompoundDrawables needs bounds on the drawable, so they are set to its minimum size.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        titleView.setCompoundDrawables(img_off, null, null, null);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the view on the first tap keeps a quick second tap from starting the
                // screen twice.
                titleView.setEnabled(false);
                titleView.setClickable(false);
                Intent intent = new Intent();
                intent.setClass(activity, DividTimeMapActivity2.class);
                intent.putExtra("filter", carListFilter);
                activity.startActivity(intent);
                AppManager.getInstance().finishCurrentActivity();
            }
        });
        titleView.setTextColor(activity.getResources().getColor(R.color.white));

        tb.addView(titleView);
        // Right-aligned and as tall as the toolbar, with the text centred inside.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        titleView.setLayoutParams(layoutParams);
        titleView.setGravity(Gravity.CENTER);
        // Always null; the added view is not handed back to callers.
        return null;
    }

    /**
     * 添加右上角的列表
     */
    public static TextView addCarListButton(final BaseActivity activity, Toolbar tb, String title) {

        // Like addMapButton, but a tap reads the static carListFilter at that moment, sends it as
        // returnFilter with activityName naming the map screen, and opens
        // DividTimeRentalActivity2. The button itself is returned.
        activity.setSupportActionBar(tb);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        /**增加标题栏显示的文字*/
        final TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setPadding(0, 0, 20, 0);
        Drawable img_off = activity.getResources().getDrawable(R.drawable.icon_car_list);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        titleView.setCompoundDrawables(img_off, null, null, null);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setEnabled(false);
                titleView.setClickable(false);
                Intent intent = new Intent(activity, DividTimeRentalActivity2.class);
                intent.putExtra("returnFilter", carListFilter);
                intent.putExtra("activityName", "DividTimeMapActivity2");
                activity.startActivity(intent);
                AppManager.getInstance().finishCurrentActivity();
            }
        });
        titleView.setTextColor(activity.getResources().getColor(R.color.white));

        tb.addView(titleView);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        titleView.setLayoutParams(layoutParams);
        titleView.setGravity(Gravity.CENTER);
        return titleView;
    }

        /**
         * Identical in effect to setupBackToolbar.
         */
        public static void setupBackToolbarWithIcon (final BaseActivity activity, Toolbar tb, int resId){
            if (null != tb) {
                activity.setSupportActionBar(tb);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                tb.setNavigationIcon(activity.getResources().getDrawable(R.drawable.back));
                tb.setNavigationContentDescription(R.string.back);
                addTitleView(activity, tb, resId);
                tb.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                        activity.finish();
                    }
                });
            }
        }

        /**
         * Back-finishing toolbar with a centred title and the right-hand map button. No navigation
         * icon is set here, and the filter goes only to the map button, not to the static
         * carListFilter.
         */
        public static void setupToolbarWithMapButton1 (final BaseActivity activity, Toolbar tb,
                int resId, int mapResId, final CarListToMap carListFilter){

            if (null != tb) {
                activity.setSupportActionBar(tb);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                tb.setNavigationContentDescription(R.string.back);
                addTitleView(activity, tb, resId);
                addMapButton(activity, tb, mapResId, carListFilter);

                tb.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                        LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                        activity.finish();
                    }
                });
            }
        }

        /**
         * Works on the Toolbar directly, without setSupportActionBar, so its menu comes from
         * inflateMenu and taps reach its own listener.
         */
        public static void setupMenuToolbar (final BaseActivity activity, Toolbar tb, String msg,
                int menuResId, final MenuItemCallback callback){

            if (null != tb) {

                tb.setNavigationIcon(R.drawable.back);
                tb.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                        LogUtil.i(logTag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                        activity.finish();
                    }
                });

                // A menuResId of 0 or less means no menu.
                if (menuResId > 0) {
                    tb.inflateMenu(menuResId);
                    tb.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick (MenuItem item){
                            if (null != callback) {
                                callback.onItemSelected(item);
                            }
                            // Every item tap is reported as handled, even without a callback.
                            return true;
                        }
                    });
                }
                addMarqueeTitle(activity, tb, msg);
            }
        }

        public interface MenuItemCallback {
            void onItemSelected(MenuItem item);
        }

        public static void addMarqueeTitle (final BaseActivity activity, Toolbar tb, String msg){

            // Marquee setup: a single line at most 8 ems wide that scrolls without end (repeat
            // limit -1) and is focusable in touch mode.
            AlwaysMarqueeTextView tv = new AlwaysMarqueeTextView(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setPadding(10, 0, 10, 0);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
            tv.setMaxEms(8);
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            tv.setFocusableInTouchMode(true);
            tv.setText(msg);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(activity.getResources().getColor(R.color.white));
            tb.addView(tv);

            // These Toolbar.LayoutParams replace the plain ones set above and place the text at
            // the top centre.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tv.setLayoutParams(layoutParams);
        }

}
