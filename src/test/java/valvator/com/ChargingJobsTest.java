/*
 * End-to-end Robolectric tests drive the charging app from its hub the way a user does, tap by
 * tap, against StandInServer, whose routes the app's HTTP calls reach, and its SMS and charging
 * backends. The main looper is paused, so each step advances UI work explicitly, with idle() or
 * through until(). until() alternates real sleeps, which let server and worker threads answer,
 * with simulated looper time. Which charging screen is showing is read from the static
 * MainActivity.currFragTag. held() wraps a server route to prove that a screen waits for its
 * answer off the UI thread.
 */
package valvator.com;

import static valvator.com.CityServicesJobsTest.type;
import static valvator.com.CityServicesJobsTest.tap;
import static valvator.com.CityServicesJobsTest.toast;
import static valvator.com.CityServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;
import static valvator.com.CityServicesAppTest.nextStarted;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import standin.ChargingBackend;
import standin.SmsBackend;
import standin.StandInServer;
import valvator.com.activity.AdvertisingActivity;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.HomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.JavaScriptUtil;

/** The charging jobs, each reached from the hub the way a user reaches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingJobsTest {

    @Before
    public void freshProcess() throws Exception {
        // Each test starts on a newly started server; one test below calls start() again mid-test
        // to get state where the agreement is not yet accepted.
        StandInServer.start();
        // currFragTag is static and outlives a test in the same JVM, so it is cleared to keep the
        // first tag assertion from seeing the previous test's last screen.
        MainActivity.currFragTag = "";
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 30 ms of real time for background threads, then runs 100 ms of looper
        // time so posted callbacks and timers fire. At most 300 rounds, about 9 s real and 30 s
        // simulated.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is evaluated once more here, so one that became true during the last round
        // still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Holds the server's answers to the charging action until {@code release} counts down. The
     * returned flag is set when an answer was held for 5 s in vain: the screen waited for it on the
     * thread that was to let it go, the UI thread.
     */
    static AtomicBoolean held(String action, CountDownLatch release) {
        // The current handler is captured before the route is replaced, so the wrapper can still
        // delegate to it.
        StandInServer.Handler real = StandInServer.find("/charge/" + action);
        AtomicBoolean waitedInVain = new AtomicBoolean();
        StandInServer.route("/charge/" + action, request -> {
            try {
                // await returns false after 5 s without countDown. compareAndSet from false means
                // that once the flag turns true, later requests cannot reset it.
                waitedInVain.compareAndSet(false, !release.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // The interrupt is rethrown as an IOException, which the handler lambda may throw.
                throw new IOException(e);
            }
            // The request always reaches the real handler in the end, so a blocked UI thread shows
            // up in the flag instead of hanging the test.
            return real.handle(request);
        });
        return waitedInVain;
    }

    /** The hub of a user with no saved account (not the first start: the welcome pager was seen). */
    static FunctionHomeActivity hubLoggedOut() throws InterruptedException {
        // commit() writes synchronously, so the flag is stored before HomeActivity is built on the
        // next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("install_state", 0).edit()
                .putBoolean("first_install", false).commit();
        HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two hops: from the splash to AdvertisingActivity, then from that to the hub.
        return follow(follow(splash, AdvertisingActivity.class), FunctionHomeActivity.class);
    }

    /** Taps a row of the account tab and opens the charging screen it leads to. */
    static MainActivity accountRow(FunctionHomeActivity hub, int row) throws InterruptedException {
        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        // Work posted by the tab switch runs only when the paused looper is idled, so the row is
        // in place before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, row);
        return follow(hub, MainActivity.class);
    }

    /** The system back key on a charging screen. */
    static void back(MainActivity main) {
        // onBackPressed is called directly instead of sending a key event; idle then runs whatever
        // the back handling posted.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog whose message (alert_msg) is {@code message}, once it shows. */
    static AlertDialog dialog(String message) throws InterruptedException {
        // A one-element array lets the lambda record the match, since a lambda may only capture
        // effectively final locals.
        AlertDialog[] shown = new AlertDialog[1];
        until(() -> {
            // All shown dialogs are scanned each round. Hidden ones and those without an alert_msg
            // view are skipped, and the last match wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView msg = d.findViewById(R.id.alert_msg);
                if (d.isShowing() && msg != null && message.equals(msg.getText().toString())) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    // ---- news and banner → detail page

    @Test
    public void aNewsItemAndTheBannerOpenTheirDetailPageFromTheNewsHost() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ListView news = hub.findViewById(R.id.news_lv);
        // The adapter count includes header and footer rows, so this waits for at least one real
        // news row.
        until(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount());
        // Adapter positions count headers first, so the first news item sits at index
        // getHeaderViewsCount().
        int first = news.getHeaderViewsCount();
        news.performItemClick(news.getAdapter().getView(first, null, news), first, 0);
        Intent detail = nextStarted(hub);
        assertEquals("详 细 页 面", detail.getStringExtra("chargingFunDetail"));
        // Robolectric only records started intents, so the detail screen is built from the intent
        // by hand.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, detail).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.base_web_web_view)).getLastLoadedUrl();
        // the trends news (type 2) comes first: id 4
        assertEquals("http://" + valvator.com.afinal.ServerHost.HOST + ":8900/android/shownews/4", url);
        // The same URL is fetched over HTTP to check that the server serves that article's page.
        assertTrue(HttpUtil.httpGetUrl(url, null).contains("城区新增停车泊位200个"));

        valvator.com.ui.bannerview.ViewFlow banner = hub.findViewById(R.id.view_flow);
        // Waits until the banner has an adapter and its first item is the image of news 1.
        until(() -> banner.getAdapter() != null && banner.getAdapter().getItem(0).toString().endsWith("/news/1.png"));
        banner.getAdapter().getView(0, null, banner).performClick();
        assertEquals("详 细 页 面", nextStarted(hub).getStringExtra("chargingFunDetail"));
        // For the banner, the target page is read back from the static Constant.linkUrl.
        assertTrue(Constant.linkUrl.endsWith("/android/shownews/1"));
    }

    // ---- forgot password

    @Test
    public void aResetPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        // With no saved account, the wallet row lands on the login screen, from which the
        // forgot-password link is reached.
        MainActivity main = accountRow(hubLoggedOut(), R.id.ac_my_wallet);
        assertEquals("登　　录", MainActivity.currFragTag);
        tap(main, R.id.bn_wjmm);
        assertEquals("忘 记 密 码", MainActivity.currFragTag);
        type(main, R.id.phoneText, "13800000000");
        tap(main, R.id.bncheck);
        // The SMS backend keeps the last message per phone; the first run of six digits in it is
        // taken as the code.
        until(() -> SmsBackend.lastMessage("13800000000") != null);
        Matcher code = Pattern.compile("\\d{6}").matcher(SmsBackend.lastMessage("13800000000"));
        assertTrue(code.find());
        type(main, R.id.checkText, code.group());
        type(main, R.id.passwdText, "new789");
        type(main, R.id.repasswdText, "new789");
        tap(main, R.id.bn_submit);
        // The reset answer arrives asynchronously; success brings the login screen back.
        until(() -> "登　　录".equals(MainActivity.currFragTag));
        assertEquals("密码修改成功，请重新登录", toast());

        // The old password must now be refused before the new one is accepted.
        type(main, R.id.userNameText, "13800000000");
        type(main, R.id.passwdText, "123456");
        tap(main, R.id.bnLogin);
        until(() -> "用户名或密码错误".equals(toast()));
        type(main, R.id.passwdText, "new789");
        tap(main, R.id.bnLogin);
        // A successful login finishes the charging screen.
        until(main::isFinishing);
        assertTrue(Constant.isLoginSuccess());
    }

    // ---- profile, log-out, agreements, about, contact

    @Test
    public void profileLogOutAgreementsAboutAndTheHotline() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        // Each agreement page loads its text asynchronously, and the text opens with its own
        // title.
        MainActivity agreement = accountRow(hub, R.id.ac_rent_protocol);
        until(() -> text(agreement, R.id.service_content).startsWith("租车服务协议"));
        assertEquals("租车服务协议", text(agreement, R.id.service_title));
        back(agreement);
        MainActivity charging = accountRow(hub, R.id.ac_charging_protocol);
        until(() -> text(charging, R.id.service_content).startsWith("充电服务协议"));
        back(charging);

        MainActivity about = accountRow(hub, R.id.ac_sys_gy);
        assertEquals("版本号:1.0", text(about, R.id.about_version));
        back(about);

        MainActivity contact = accountRow(hub, R.id.ac_sys_kf);
        TextView phone = contact.findViewById(R.id.service_phone_car);
        // The hotline click starts an ACTION_CALL intent whose tel: URI holds exactly the number
        // shown.
        phone.performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + phone.getText(), dial.getDataString());
        back(contact);

        MainActivity info = accountRow(hub, R.id.ac_user_info);
        assertEquals("男", text(info, R.id.user_info_sex));
        assertEquals("13800000000", text(info, R.id.user_info_phone));
        // Logging out both finishes the screen and clears the static login state.
        tap(info, R.id.logout_btn);
        assertTrue(info.isFinishing());
        assertFalse(Constant.isLoginSuccess());
        assertEquals("退出登录成功", toast());
    }

    // ---- charging agreement, version check, heartbeat

    static void press(AlertDialog dialog, int which) {
        // Clicks the dialog button of that kind, then runs the click's follow-up work on the
        // paused looper.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog with a button of that text. */
    static AlertDialog dialogWithButton(int which, String label) throws InterruptedException {
        AlertDialog[] shown = new AlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only AlertDialogs whose button of that kind exists with exactly that label
                // match; the last one found wins.
                if (d.isShowing() && d instanceof AlertDialog && ((AlertDialog) d).getButton(which) != null
                        && label.equals(((AlertDialog) d).getButton(which).getText().toString())) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void theAgreementIsAskedOnceTheHubChecksTheVersionAndTheAppSendsItsHeartbeat() throws Exception {
        // The false flag marks 1.1 as optional; it is published before login so the hub's version
        // check sees it.
        ChargingBackend.publish("1", "1.1", false);
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        // The backend records the user's heartbeat, so the hub has started sending it.
        until(() -> ChargingBackend.lastSeen("13900000001") != null);
        // the volume keys are left to the system
        assertFalse(hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Only the optional release has a neutral button.
        AlertDialog optional = dialogWithButton(DialogInterface.BUTTON_NEUTRAL, "以后再说");
        assertEquals("发现新版本1.1", ((TextView) optional.findViewById(R.id.alert_title)).getText().toString());
        // Postponing clears Constant.is_show_version_upd.
        press(optional, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(Constant.is_show_version_upd);

        // this user has not agreed to the charging agreement yet
        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.ac_user_collect);
        // The first favourites tap asks for the agreement. Agreeing sets the registration flag, so
        // the second tap opens favourites with no dialog.
        press(dialogWithButton(DialogInterface.BUTTON_POSITIVE, "同意"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("我 的 收 藏", nextStarted(hub).getStringExtra("chargingFunDetail"));
        assertTrue(Constant.isRegflgOk());
        tap(hub, R.id.ac_user_collect);
        assertEquals("我 的 收 藏", nextStarted(hub).getStringExtra("chargingFunDetail"));

        // an enforced release: no "later", the update opens the download page
        ChargingBackend.publish("1", "2.0", true);
        // A new hub login runs the version check again, this time against the enforced release.
        FunctionHomeActivity next = hubLoggedInAs("13900000001", "654321");
        AlertDialog enforced = dialogWithButton(DialogInterface.BUTTON_POSITIVE, "立即更新");
        assertEquals("发现新版本2.0", ((TextView) enforced.findViewById(R.id.alert_title)).getText().toString());
        // The enforced dialog hides its neutral button instead of removing it.
        assertEquals(View.GONE, enforced.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        press(enforced, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith(":8900/register/download/download"));

        // the heartbeat ends with its hub
        ActivityController<FunctionHomeActivity> closing = Robolectric.buildActivity(FunctionHomeActivity.class).setup();
        // The heartbeat Timer is private, so reflection reads the onlineTimer field.
        Field timer = FunctionHomeActivity.class.getDeclaredField("onlineTimer");
        timer.setAccessible(true);
        Timer heartbeat = (Timer) timer.get(closing.get());
        // java.util.Timer throws IllegalStateException on schedule once cancelled, so the throw
        // below shows that destroying the hub cancelled its heartbeat.
        closing.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> heartbeat.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    // ---- stations: map page and its bridge, station, terminal, favourites

    @Test
    public void theMapPagesBridgeFindsAndFavouritesAStationWhoseDetailLeadsToItsTerminalAndNavigation() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        // The charging function on the home tab opens the map screen, a WebView page.
        tap(hub, R.id.fun_charging);
        MainActivity map = follow(hub, MainActivity.class);
        assertEquals("地 图 寻 桩", MainActivity.currFragTag);
        WebView page = map.findViewById(R.id.base_web_web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(":8900/map/searchpile.html"));
        // what the page's script asks the app's bridge
        JavaScriptUtil android = (JavaScriptUtil) shadowOf(page).getJavascriptInterface("android");
        // Waits for the bridge's position string to end in ";0", then reads its first two
        // ';'-separated fields as coordinates.
        until(() -> android.getPositionInfo().endsWith(";0"));
        String[] pos = android.getPositionInfo().split(";");
        double x = Double.parseDouble(pos[0]), y = Double.parseDouble(pos[1]);
        // The query box reaches 0.01 to either side of the position, which holds one station and
        // leaves out the other.
        String piles = android.getChargingPiles("12", "" + (x - 0.01), "" + (x + 0.01), "" + (y - 0.01), "" + (y + 0.01));
        assertTrue(piles.contains("泉城广场充电站"));
        assertFalse(piles.contains("大明湖充电站"));
        assertTrue(android.getPointInfo("1").contains("\"stRealGrade\":\"1\""));
        // Station 1 is favourited here, so the collect_img tap on its detail page removes it and
        // shows the cancel toast.
        assertTrue(android.addCollect("1"));
        // The bridge call switches fragments only when the looper is idled.
        android.toStationInfo("1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("充 电 站", MainActivity.currFragTag);
        assertEquals("泉城广场充电站", text(map, R.id.msg_head_item));
        assertEquals("混合", text(map, R.id.msg_type_item));
        tap(map, R.id.collect_img);
        assertEquals("取消收藏成功！", toast());
        ListView terminalList = map.findViewById(R.id.terminal_listView);
        assertEquals(2, terminalList.getAdapter().getCount());
        // performItemClick with a null view still fires the item listener for position 0.
        terminalList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("充 电 终 端", MainActivity.currFragTag);
        until(() -> "1号直流桩".equals(text(map, R.id.terminal_name)));
        // the state poll: the gun is plugged in, the terminal is taken
        until(() -> "占用".equals(text(map, R.id.terminal_state)));
        // Back from the terminal to its station page, where the navigate button is.
        back(map);

        // Navigate returns to the map page and raises the flag the page reads through
        // isToNavigation.
        tap(map, R.id.bn_navigate);
        assertEquals("地 图 寻 桩", MainActivity.currFragTag);
        assertTrue(android.isToNavigation());
        // The bridge is called as the page script would call it, with the current and target
        // positions.
        android.drivingNavigation(android.getPositionInfo(), android.getToPositionXy());
        // the map app is missing: the app offers the market
        press(dialogWithButton(DialogInterface.BUTTON_POSITIVE, "确定"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(map).getNextStartedActivity().getDataString().startsWith("market://"));
        // Three back presses leave the charging screen before favourites are opened from the hub.
        back(map);
        back(map);
        back(map);

        // favourites: the seed's station 2, with its distance from here; removed
        MainActivity favourites = accountRow(hub, R.id.ac_user_collect);
        ListView list = favourites.findViewById(R.id.listview_message);
        until(() -> list.getAdapter().getCount() > 0);
        // Exactly one favourite: station 1 was added and then removed above, so only station 2 is
        // left.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("大明湖充电站", ((TextView) row.findViewById(R.id.msg_head_item)).getText().toString());
        // The range column holds the distance computed from the current position, so it must not
        // be empty.
        assertFalse(((TextView) row.findViewById(R.id.range)).getText().toString().isEmpty());
        row.findViewById(R.id.collect_img).performClick();
        // Removing it reloads the list, which becomes empty.
        until(() -> list.getAdapter().getCount() == 0);
        assertEquals("取消收藏成功！", toast());
    }

    // ---- discounts, scan, configure and start, progress, stop

    /** Hands the capture screen a decoded QR text the way its decode thread does (message 1 with the zxing Result). */
    static void scan(MainActivity main, String text) {
        // The capture fragment's tag is the same text the scanner sets as currFragTag.
        valvator.com.zxing.fragment.CaptureFragment capture =
                (valvator.com.zxing.fragment.CaptureFragment) main.getFragmentManager().findFragmentByTag("扫 码 充 电");
        // The Result carries only its text and format; raw bytes and result points are null.
        capture.getHandler().obtainMessage(1, new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The charging screen of the user, past its first page (the discounts) with the first discount picked: the scanner shows. */
    static MainActivity firstDiscountPicked(String loginId, String password) throws Exception {
        // Only the login state is needed. MainActivity is built without an extra and opens on the
        // discounts page.
        hubLoggedInAs(loginId, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("优 惠 信 息", MainActivity.currFragTag);
        ListView discounts = main.findViewById(R.id.lv_discount);
        // The server offers two discounts. The first can be picked, and a test below shows that
        // the second has not started yet.
        until(() -> discounts.getAdapter().getCount() == 2);
        discounts.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫 码 充 电", MainActivity.currFragTag);
        return main;
    }

    /** From a discount and a scanned terminal to charging, its growing meter, the stop and the order to pay. */
    static MainActivity chargeAndStop(String loginId, String password) throws Exception {
        MainActivity main = firstDiscountPicked(loginId, password);
        // Terminal 101 is the working, plugged-in terminal. 102 and 201 are the ones refused in
        // the rules test.
        scan(main, "101");
        assertEquals("充 电 终 端", MainActivity.currFragTag);
        until(() -> "1号直流桩".equals(text(main, R.id.terminal_name)));
        tap(main, R.id.btn_to_charging);
        assertEquals("订 单 编 辑", MainActivity.currFragTag);
        // The order editor's discount spinner preselects the discount picked on the first page.
        until(() -> "夜间服务费九折".equals(((android.widget.Spinner) main.findViewById(R.id.prefer_spinner)).getSelectedItem().toString()));
        // Submit is tapped only once the static Constant.IS_CHARGING reads 1.
        until(() -> Constant.IS_CHARGING == 1);
        tap(main, R.id.bn_submit);
        until(() -> "充 电 详 情".equals(MainActivity.currFragTag));
        assertEquals("启动充电成功", toast());

        // the meter grows with the server's time
        until(() -> Double.parseDouble(text(main, R.id.charging_num)) > 0);
        // The first positive reading is kept, and the next wait needs a larger one, so the meter
        // must keep updating.
        double first = Double.parseDouble(text(main, R.id.charging_num));
        until(() -> Double.parseDouble(text(main, R.id.charging_num)) > first);
        assertTrue(Double.parseDouble(text(main, R.id.charging_money)) > 0);
        // The stop answer is held while the stop button is tapped. If the tap waited on the UI
        // thread for it, the tap would return only after the 5 s timeout and the flag would be
        // set.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean blocked = held("chargingendrequest", release);
        tap(main, R.id.charging_stop_btn);
        release.countDown();
        // The end dialog shows only after the released answer is handled; its positive button
        // leads to the payment screen.
        press(dialog("充电结束去支付"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(blocked.get());
        assertEquals("停止充电成功", toast());
        assertEquals("订单支付", MainActivity.currFragTag);
        return main;
    }

    @Test
    public void aScannedTerminalChargesWithTheChosenDiscountUntilStoppedAndTheOrderIsToPay() throws Exception {
        MainActivity main = chargeAndStop("13800000000", "123456");
        assertEquals("1号直流桩", text(main, R.id.terminal_name));
        // The amount text ends in 元, which is stripped before it is parsed as a positive cost.
        assertTrue(Double.parseDouble(text(main, R.id.terminal_account).replace("元", "").trim()) > 0);
        // The discount row shows because a discount was picked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.prefer_account_layout).getVisibility());
    }

    // ---- pay an order

    static String balance(String userId) {
        // Reads the balance straight from the server's getbalance action, bypassing the UI.
        // "account" comes back as a string such as "100.00".
        return com.alibaba.fastjson.JSON.parseObject(HttpUtil.httpPost("getbalance",
                java.util.List.of(new org.apache.http.message.BasicNameValuePair("userId", userId)))).getString("account");
    }

    @Test
    public void theWalletPaysTheChargedOrderAndLowersTheBalance() throws Exception {
        MainActivity main = chargeAndStop("13800000000", "123456");
        java.math.BigDecimal cost = new java.math.BigDecimal(text(main, R.id.terminal_account).replace("元", "").trim());
        java.math.BigDecimal off = new java.math.BigDecimal(text(main, R.id.prefer_account).replace("元", "").trim());
        ((RadioButton) main.findViewById(R.id.radio_pay_three)).setChecked(true);
        tap(main, R.id.bn_submit);
        press(dialog("支付成功"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Constant.isPayFlag);
        // Start 100.00 minus cost plus discount, e.g. 100.00 − 12.50 + 1.25 = 88.75.
        // BigDecimal.equals also compares scale, so two decimals are needed on both sides.
        assertEquals(new java.math.BigDecimal("100.00").subtract(cost).add(off), new java.math.BigDecimal(balance("1001")));
        // 返回 on 订单编辑 closes the charging screen onto the hub's 新出行
        assertEquals("订 单 编 辑", MainActivity.currFragTag);
        tap(main, R.id.bn_back);
        assertTrue(main.isFinishing());
        // The hub opened next shows the news list of its home tab.
        assertNotNull(follow(main, FunctionHomeActivity.class).findViewById(R.id.news_lv));
    }

    // ---- orders and rating

    static View orderRow(MainActivity main, int position) throws InterruptedException {
        // Waits for at least position + 1 rows, then inflates that row fresh from the adapter; the
        // view is not attached to the list.
        ListView list = main.findViewById(R.id.listview_message);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theOrdersTabListsThePaidOrderWhoseRatingMakesItDone() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ((RadioButton) hub.findViewById(R.id.order_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.charging_order_ll);
        MainActivity main = follow(hub, MainActivity.class);
        assertEquals("订 单 管 理", MainActivity.currFragTag);
        View row = orderRow(main, 0);
        // The seeded paid order heads the list.
        assertEquals("CD202402200007", ((TextView) row.findViewById(R.id.order_no)).getText().toString());
        assertEquals("已支付", ((TextView) row.findViewById(R.id.order_pay_state)).getText().toString());
        row.findViewById(R.id.handle_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评价", MainActivity.currFragTag);
        tap(main, R.id.bn_submit);
        // A rating with no star is refused on the device: a toast, and the rating screen stays.
        assertEquals("请评价，最少1颗星", toast());
        tap(main, R.id.assess_4);
        tap(main, R.id.bn_submit);
        until(() -> "提交成功！".equals(toast()));
        assertEquals("订 单 管 理", MainActivity.currFragTag);
        // The list reloads asynchronously after the rating, so row 0 is inflated again each round
        // until its state reads 已完成.
        until(() -> {
            ListView list = main.findViewById(R.id.listview_message);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && "已完成".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_pay_state)).getText().toString());
        });
    }

    // ---- wallet, recharge, withdrawal, bills

    @Test
    public void aWithdrawalLowersTheWalletAndIsListedInTheBillsWhileARechargeEndsUnpaid() throws Exception {
        MainActivity main = accountRow(hubLoggedInAs("13800000000", "123456"), R.id.ac_my_wallet);
        // The wallet starts at 100.00.
        until(() -> "100.00".equals(text(main, R.id.tv_balance)));
        tap(main, R.id.wallet_recharge);
        assertEquals("充值", MainActivity.currFragTag);
        type(main, R.id.recharge_money, "50");
        ((RadioButton) main.findViewById(R.id.radio_pay_two)).setChecked(true);
        tap(main, R.id.bn_submit);
        until(() -> "支付失败".equals(toast()));
        assertEquals(1, ChargingBackend.prepays("1001").size());
        back(main);
        until(() -> "100.00".equals(text(main, R.id.tv_balance)));

        tap(main, R.id.wallet_dash);
        assertEquals("提现", MainActivity.currFragTag);
        ListView accounts = main.findViewById(R.id.listview_message);
        // The withdrawal form waits for its list of exactly one account.
        until(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        type(main, R.id.withdrawal_money, "30");
        tap(main, R.id.bn_submit);
        until(() -> "提现申请已提交".equals(toast()));
        assertEquals("我 的 钱 包", MainActivity.currFragTag);
        // 100.00 − 30 leaves 70.00 once the wallet reloads.
        until(() -> "70.00".equals(text(main, R.id.tv_balance)));

        tap(main, R.id.wallet_history);
        assertEquals("账单", MainActivity.currFragTag);
        View first = orderRow(main, 0);
        assertEquals("提现", ((TextView) first.findViewById(R.id.bill_type)).getText().toString());
        ListView bills = main.findViewById(R.id.listview_message);
        // Two bills, with the withdrawal just made first.
        assertEquals(2, bills.getAdapter().getCount());
        bills.performItemClick(first, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收 支 详 情", MainActivity.currFragTag);
        assertEquals("30.00元", text(main, R.id.bill_account));
        assertEquals("70.00元", text(main, R.id.bill_money));
        assertEquals("等待客服处理", text(main, R.id.bill_deal_state));
    }

    // ---- help and feedback

    /** The phone's gallery (the media provider): two pictures taken before, found by their content URI. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static, so the test and the provider instance Robolectric creates share one list; the
         * test clears it before adding.
         */
        static final java.util.List<java.io.File> PICTURES = new ArrayList<>();

        static android.net.Uri add(java.io.File dir, int color) throws java.io.IOException {
            // The file is named from the size before adding and the URI from the size after, so
            // the first picture is IMG_0.jpg at .../media/1.
            java.io.File file = new java.io.File(dir, "IMG_" + PICTURES.size() + ".jpg");
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // A flat 64×48 bitmap in the given colour, stored as JPEG at quality 90.
                picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            PICTURES.add(file);
            return android.net.Uri.parse("content://media/external/images/media/" + PICTURES.size());
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            // Returns one row whose DATA column holds the file path. URI id n maps to index n − 1,
            // so .../media/2 gives IMG_1.jpg.
            cursor.addRow(new Object[] {PICTURES.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getPath()});
            return cursor;
        }

        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /** Picks a picture from the gallery the form opens. */
    static void photo(MainActivity main, int slot, android.net.Uri picture) {
        tap(main, slot);
        // The slot opens a picture-source dialog, and its album choice starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_select_album).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The chosen URI is handed back as a RESULT_OK result, as a gallery app would return it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFaultReportWithTwoPhotosFromAStationIsThenAmongMyHelpItems() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ((RadioButton) hub.findViewById(R.id.community_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.charging_fb_ll);
        MainActivity help = follow(hub, MainActivity.class);
        assertEquals("帮助", MainActivity.currFragTag);
        // Row 0 of the public help list is an item with two pictures.
        View publicItem = orderRow(help, 0);
        ((ListView) help.findViewById(R.id.listview_message)).performItemClick(publicItem, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帮助明细", MainActivity.currFragTag);
        assertEquals("问：泉城广场站2号桩屏幕不亮", text(help, R.id.help_request));
        assertEquals(View.VISIBLE, help.findViewById(R.id.image_two).getVisibility());
        // Two back presses return to the hub.
        back(help);
        back(help);

        // a fault report from the station page
        ((RadioButton) hub.findViewById(R.id.home_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.fun_charging);
        MainActivity main = follow(hub, MainActivity.class);
        ((JavaScriptUtil) shadowOf((WebView) main.findViewById(R.id.base_web_web_view)).getJavascriptInterface("android")).toStationInfo("1");
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.bn_feedback);
        assertEquals("帮助添加", MainActivity.currFragTag);
        // The station spinner fills asynchronously and preselects the station whose page opened
        // the form.
        until(() -> ((android.widget.Spinner) main.findViewById(R.id.station_select)).getSelectedItem() != null);
        assertEquals("泉城广场充电站", ((android.widget.Spinner) main.findViewById(R.id.station_select)).getSelectedItem().toString());
        type(main, R.id.request_text, "1号直流桩扫码后无响应");
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.PICTURES.clear();
        java.io.File dir = main.getCacheDir();
        // Two colours give two distinct picture files.
        photo(main, R.id.add_pic_one, Gallery.add(dir, 0xff3366aa));
        photo(main, R.id.add_pic_two, Gallery.add(dir, 0xffaa6633));
        tap(main, R.id.bn_submit);
        until(() -> "提交成功".equals(toast()));
        // A successful submit returns to the station page.
        assertEquals("充 电 站", MainActivity.currFragTag);

        MainActivity mine = accountRow(hub, R.id.ac_sys_fk);
        // Waits for the first list to load before switching to the user's own items.
        orderRow(mine, 0);
        // "mine" shows what has come in by the time it is tapped
        until(() -> {
            // The tap is repeated inside until, so the switch is retried until the new report is
            // one of the two items.
            tap(mine, R.id.my_feedback_layout);
            ListView list = mine.findViewById(R.id.listview_message);
            return list.getAdapter().getCount() == 2;
        });
        // The newest report is at row 0.
        View newest = orderRow(mine, 0);
        ((ListView) mine.findViewById(R.id.listview_message)).performItemClick(newest, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("问：1号直流桩扫码后无响应", text(mine, R.id.help_request));
        assertEquals("泉城广场充电站", text(mine, R.id.station_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_two).getVisibility());
    }

    // ---- rules and error paths

    @Test
    public void theScannerRefusesAnUnknownTerminalAndStartingNeedsAPluggedInWorkingGun() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub, R.id.scan_footbar_img);
        MainActivity main = follow(hub, MainActivity.class);
        assertEquals("扫 码 充 电", MainActivity.currFragTag);
        // 999 matches no terminal; the refusal appears as HttpUtil.HTTP_ERROR_MSG.
        scan(main, "999");
        until(() -> HttpUtil.HTTP_ERROR_MSG.equals(toast()));

        // Each case pairs a terminal code with the refusal toast expected when the order is
        // submitted for it.
        String[][] cases = {{"102", "请插枪！"}, {"201", "充电抢故障，请换枪！"}};
        for (String[] c : cases) {
            back(main);
            back(main);
            scan(main, c[0]);
            // terminal_code shows the scanned code prefixed with T0, e.g. 102 shows T0102.
            until(() -> text(main, R.id.terminal_code).equals("T0" + c[0]));
            tap(main, R.id.btn_to_charging);
            // The real sleep lets the order editor's server calls answer, and the 2 s of looper
            // time runs their callbacks.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            tap(main, R.id.bn_submit);
            assertEquals(c[1], toast());
        }
        // a discount not started yet
        back(main);
        back(main);
        back(main);
        // A new MainActivity without extras opens on the discounts page.
        MainActivity discounts = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> ((ListView) discounts.findViewById(R.id.lv_discount)).getAdapter().getCount() == 2);
        ((ListView) discounts.findViewById(R.id.lv_discount)).performItemClick(null, 1, 1);
        assertEquals("该优惠还未开始", toast());
        assertEquals("优 惠 信 息", MainActivity.currFragTag);
    }

    @Test
    public void theScannerStillReadsACodeAfterItsScreenIsPausedAndResumed() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub, R.id.scan_footbar_img);
        ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, nextStarted(hub)).setup();
        MainActivity main = screen.get();
        assertEquals("扫 码 充 电", MainActivity.currFragTag);
        // The holder's callbacks are invoked by hand so the scanner treats its preview surface as
        // created.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) main.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // A copy is iterated, so a callback that adds or removes callbacks cannot disturb the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // something covers the screen for a moment; the preview surface stays
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // the camera sees the terminal's code (one NV21 frame whose luminance holds it)
        Object capture = main.getFragmentManager().findFragmentByTag("扫 码 充 电");
        Camera camera = null;
        // The field name is not relied on: the last declared field of type Camera is read by
        // reflection.
        for (Field field : capture.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                camera = ReflectionHelpers.getField(capture, field.getName());
            }
        }
        assertNotNull("no camera is open", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR side is two thirds of the shorter preview side, e.g. 640×480 gives 320.
        int side = Math.min(size.width, size.height) * 2 / 3;
        BitMatrix code = new QRCodeWriter()
                .encode("101", BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is width × height luminance bytes followed by half as many chroma bytes,
        // so 640×480 needs 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xFF makes every luminance pixel white.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules become 0 in the luminance plane, centred. For 640×480 and side
                    // 320, rows start at (480 − 320) / 2 = 80 and columns at (640 − 320) / 2 =
                    // 160.
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        // The frame is delivered through the camera's preview callback, as a real preview frame
        // would be.
        shadowOf(camera).invokePreviewCallback(frame);
        until(() -> "充 电 终 端".equals(MainActivity.currFragTag));
        until(() -> "1号直流桩".equals(text(main, R.id.terminal_name)));
    }

    @Test
    public void aShortWalletIsRefusedAndWeChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        // This user has a finished but unpaid charge, so the hub prompts at login; confirming
        // opens the payment screen.
        press(dialog("您有充电完成尚未支付的交易"), DialogInterface.BUTTON_POSITIVE);
        MainActivity pay = follow(hub, MainActivity.class);
        assertEquals("CD202403010001", text(pay, R.id.orderNo));
        ((RadioButton) pay.findViewById(R.id.radio_pay_three)).setChecked(true);
        tap(pay, R.id.bn_submit);
        // The wallet holds 5.00, too little for this order, and the balance stays unchanged.
        press(dialog("账户余额不足"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5.00", balance("1002"));

        ((RadioButton) pay.findViewById(R.id.radio_pay_two)).setChecked(true);
        tap(pay, R.id.bn_submit);
        until(() -> "支付失败".equals(toast()));

        ((RadioButton) pay.findViewById(R.id.radio_pay_one)).setChecked(true);
        tap(pay, R.id.bn_submit);
        until(() -> ChargingBackend.prepays("1002").size() == 2 && Constant.WXPAYTYPE == 0);
        // Each of the two unpaid attempts registered a prepay for the same order, so the number
        // appears twice.
        assertEquals(java.util.List.of("CD202403010001", "CD202403010001"), ChargingBackend.prepays("1002"));
        // WeChat never answers: its result screen shows the order and no payment result
        valvator.com.charge.wxapi.WXPayEntryActivity result = Robolectric.buildActivity(valvator.com.charge.wxapi.WXPayEntryActivity.class,
                new Intent(pay, valvator.com.charge.wxapi.WXPayEntryActivity.class)).setup().get();
        assertEquals("CD202403010001", text(result, R.id.orderNo));
        assertFalse(Constant.isPayFlag);
        // The payment screen stays because no result arrived.
        assertEquals("订单支付", MainActivity.currFragTag);
        // 返回 on 订单支付 closes the charging screen onto the hub's 新出行
        tap(pay, R.id.bn_back);
        assertTrue(pay.isFinishing());
        assertNotNull(follow(pay, FunctionHomeActivity.class).findViewById(R.id.news_lv));
    }

    @Test
    public void formsCheckTheirInputAndTheServerRefusesAnUnknownPhoneAndAnOverdrawnWallet() throws Exception {
        MainActivity main = accountRow(hubLoggedOut(), R.id.ac_my_wallet);
        tap(main, R.id.bn_wjmm);
        type(main, R.id.phoneText, "13700000009");
        tap(main, R.id.bn_submit);
        // Submitting before any code is typed is refused on the device.
        assertEquals("请输入验证码", toast());
        type(main, R.id.checkText, "123456");
        tap(main, R.id.bn_submit);
        // This phone has been sent no code yet, so any typed code is refused.
        assertEquals("输入的验证码不符", toast());
        tap(main, R.id.bncheck);
        until(() -> SmsBackend.lastMessage("13700000009") != null);
        Matcher code = Pattern.compile("\\d{6}").matcher(SmsBackend.lastMessage("13700000009"));
        assertTrue(code.find());
        type(main, R.id.checkText, code.group());
        type(main, R.id.passwdText, "abc123");
        type(main, R.id.repasswdText, "abc123");
        tap(main, R.id.bn_submit);
        // A real code passes the check, but the server refuses the unknown phone.
        until(() -> "账号不存在".equals(toast()));
        back(main);
        back(main);

        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        MainActivity wallet = accountRow(hub, R.id.ac_my_wallet);
        tap(wallet, R.id.wallet_dash);
        ListView accounts = wallet.findViewById(R.id.listview_message);
        // Only the adapter is awaited, and the form is then submitted with no amount.
        until(() -> accounts.getAdapter() != null);
        tap(wallet, R.id.bn_submit);
        assertEquals("请输入提现金额", toast());
        // 100.01 is one cent above the 100.00 balance; the server refuses it and the balance stays
        // unchanged.
        type(wallet, R.id.withdrawal_money, "100.01");
        tap(wallet, R.id.bn_submit);
        until(() -> "账户余额不足".equals(toast()));
        assertEquals("100.00", balance("1001"));
        back(wallet);
        back(wallet);

        ((RadioButton) hub.findViewById(R.id.home_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.fun_charging);
        MainActivity map = follow(hub, MainActivity.class);
        ((JavaScriptUtil) shadowOf((WebView) map.findViewById(R.id.base_web_web_view)).getJavascriptInterface("android")).toStationInfo("1");
        shadowOf(Looper.getMainLooper()).idle();
        tap(map, R.id.bn_feedback);
        tap(map, R.id.bn_submit);
        // Empty feedback text is refused and the form stays.
        assertEquals("请输入要反馈的问题！", toast());
        assertEquals("帮助添加", MainActivity.currFragTag);
    }

    // ---- the charging screens answer without blocking the UI thread

    @Test
    public void theChargingScreensWaitForTheirAnswersOffTheUiThread() throws Exception {
        // the charging screen's discounts: this user agrees to the charging agreement there
        hubLoggedInAs("13900000001", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView discounts = main.findViewById(R.id.lv_discount);
        until(() -> discounts.getAdapter() != null && discounts.getAdapter().getCount() > 0);
        discounts.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch release = new CountDownLatch(1);
        // The agreement answer is held while "agree" is pressed. If the press waited for regflg on
        // the UI thread, the release below would come only after the 5 s timeout.
        AtomicBoolean blocked = held("regflg", release);
        press(dialogWithButton(DialogInterface.BUTTON_POSITIVE, "同意"), DialogInterface.BUTTON_POSITIVE);
        release.countDown();
        until(() -> "扫 码 充 电".equals(MainActivity.currFragTag));
        assertFalse(blocked.get());

        // the hub's account tab, on a fresh server where the user has not agreed yet
        StandInServer.start();
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.ac_user_collect);
        release = new CountDownLatch(1);
        blocked = held("regflg", release);
        press(dialogWithButton(DialogInterface.BUTTON_POSITIVE, "同意"), DialogInterface.BUTTON_POSITIVE);
        release.countDown();
        assertEquals("我 的 收 藏", nextStarted(hub).getStringExtra("chargingFunDetail"));
        assertFalse(blocked.get());

        // the favourites
        FunctionHomeActivity own = hubLoggedInAs("13800000000", "123456");
        // The favourites load is held while the screen opens, so opening must not wait for
        // getcollect.
        release = new CountDownLatch(1);
        blocked = held("getcollect", release);
        MainActivity favourites = accountRow(own, R.id.ac_user_collect);
        release.countDown();
        ListView list = favourites.findViewById(R.id.listview_message);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("大明湖充电站", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_head_item)).getText().toString());
        assertFalse(blocked.get());
        release = new CountDownLatch(1);
        // Removing a favourite must not wait for dealcollect on the UI thread either.
        blocked = held("dealcollect", release);
        list.getAdapter().getView(0, null, list).findViewById(R.id.collect_img).performClick();
        release.countDown();
        until(() -> "取消收藏成功！".equals(toast()));
        assertFalse(blocked.get());

        // a favourite added from the list of nearby stations
        until(() -> !Constant.getPositionXY().isEmpty());
        // The chargingFunDetail extra picks the screen MainActivity opens on, here the station
        // list.
        MainActivity nearby = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("chargingFunDetail", "充电桩列表")).setup().get();
        ListView stations = nearby.findViewById(R.id.listview_message);
        until(() -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        release = new CountDownLatch(1);
        blocked = held("dealcollect", release);
        stations.getAdapter().getView(0, null, stations).findViewById(R.id.collect_img).performClick();
        release.countDown();
        until(() -> "添加收藏成功！".equals(toast()));
        assertFalse(blocked.get());

        // the rating of a paid order
        ((RadioButton) own.findViewById(R.id.order_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(own, R.id.charging_order_ll);
        MainActivity orders = follow(own, MainActivity.class);
        orderRow(orders, 0).findViewById(R.id.handle_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(orders, R.id.assess_4);
        release = new CountDownLatch(1);
        // The rating submit is held at addassess.
        blocked = held("addassess", release);
        tap(orders, R.id.bn_submit);
        release.countDown();
        until(() -> "提交成功！".equals(toast()));
        assertEquals("订 单 管 理", MainActivity.currFragTag);
        assertFalse(blocked.get());
    }

    @Test
    public void theChargingScreensOpenBeforeTheirAnswersArrive() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        CountDownLatch balanceAnswer = new CountDownLatch(1);
        // The balance is held while the wallet opens; accountRow returning at all shows the screen
        // did not wait for it.
        AtomicBoolean walletBlocked = held("getbalance", balanceAnswer);
        MainActivity wallet = accountRow(hub, R.id.ac_my_wallet);
        balanceAnswer.countDown();
        until(() -> "100.00".equals(text(wallet, R.id.tv_balance)));
        assertFalse(walletBlocked.get());
        back(wallet);

        CountDownLatch discountsAnswer = new CountDownLatch(1);
        // chargingmodel serves both the discounts list and, later, the order editor's discount
        // spinner.
        AtomicBoolean discountsBlocked = held("chargingmodel", discountsAnswer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        discountsAnswer.countDown();
        ListView discounts = main.findViewById(R.id.lv_discount);
        until(() -> discounts.getAdapter().getCount() == 2);
        assertFalse(discountsBlocked.get());
        discounts.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        CountDownLatch terminalAnswer = new CountDownLatch(1);
        AtomicBoolean terminalBlocked = held("terminalInfo", terminalAnswer);
        scan(main, "101");
        terminalAnswer.countDown();
        until(() -> "1号直流桩".equals(text(main, R.id.terminal_name)));
        assertFalse(terminalBlocked.get());

        CountDownLatch preferAnswer = new CountDownLatch(1);
        AtomicBoolean preferBlocked = held("chargingmodel", preferAnswer);
        tap(main, R.id.btn_to_charging);
        preferAnswer.countDown();
        until(() -> "夜间服务费九折".equals(((android.widget.Spinner) main.findViewById(R.id.prefer_spinner)).getSelectedItem().toString()));
        assertFalse(preferBlocked.get());
        // off the start screen, whose fragment would otherwise take a later test's start result from EventBus
        back(main);
    }

    @Test
    public void aTerminalLeftBeforeItsAnswerArrivesIsNotPolled() throws Exception {
        MainActivity main = firstDiscountPicked("13800000000", "123456");
        CountDownLatch terminalAnswer = new CountDownLatch(1);
        // The terminal answer is held so the screen can be left before it arrives.
        held("terminalInfo", terminalAnswer);
        scan(main, "101");
        // A reference to the terminal fragment is kept so it can be inspected after leaving.
        android.app.Fragment terminal = main.getFragmentManager().findFragmentByTag("充 电 终 端");
        back(main);
        // Reads the polling timer field as the fragment left it when it stopped.
        Object stoppedPolling = ReflectionHelpers.getField(terminal, "getTerminalStateTimer");
        terminalAnswer.countDown();
        // The real sleep lets the released answer reach the app, and idle then runs its callback.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // the answer did not start a new polling timer in place of the one the screen stopped
        assertTrue(stoppedPolling == ReflectionHelpers.getField(terminal, "getTerminalStateTimer"));
    }
}
