/*
 * Robolectric tests that drive the car-rental jobs through real screens against StandInServer.
 * They cover log-in with its refusals and input checks, the order history, sending a registration
 * code, coupons, the account balance, the profile, and the 'me' page before log-in. Each test
 * clears the session cookie first, taps with a pause between taps, and waits for server replies
 * with until. Screens are followed from one to the next with CityServicesAppTest.follow, and
 * several tests first log in the seed user through mePageLoggedIn.
 */
package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.net.SessionJsonRequest;
import feezu.wcz_lib.tools.SPUtils;
import standin.StandInServer;
import valvator.com.CityServicesAppTest;

/** The car rental's own jobs from its home screen and its "me" page: log-in, orders, coupons, account, profile. */
@RunWith(RobolectricTestRunner.class)
public class CarRentalJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void noSession() {
        // each test starts as a fresh install: no session with the server yet
        SessionJsonRequest.sessionCookie = null;
    }

    /**
     * Polls done up to 100 times. Each round sleeps 30 ms so background requests can finish, then
     * runs 100 ms of main-looper time so their posted results are handled. If done is still false
     * after roughly 3 s of real time, the final assert fails with the label what.
     */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A tap as the user makes it: BaseActivity drops taps closer than 500 ms to the last one. */
    static void tap(View view) throws InterruptedException {
        // 510 ms leaves a 10 ms margin, even for the first tap after a screen is built.
        Thread.sleep(510);
        view.performClick();
    }

    /**
     * Fills both fields and taps log in. The reply arrives later, and the caller waits for it.
     */
    private static void logIn(LoginActivity login, String phone, String password) throws InterruptedException {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(password);
        tap(login.findViewById(R.id.btn_login));
    }

    /**
     * Depth-first search for a visible TextView whose text equals text exactly. A view that is not
     * visible hides its whole subtree, because the search stops there.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(Activity screen, String text) {
        // Starts at the window's decor view, so views in other windows, such as dialogs, are not
        // searched.
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** The seed user logs in on the login screen opened with no target, then the "me" page opens. */
    private static MimeActivity mePageLoggedIn() throws InterruptedException {
        // Built with no target intent, so a successful log-in only finishes this screen; until
        // waits for that.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000000", "123456");
        until("logged in", login::isFinishing);
        return Robolectric.buildActivity(MimeActivity.class).setup().get();
    }

    @Test
    public void ordersEntryLogsInThenShowsTheFinishedOrderInTheHistoryTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping orders while logged out must lead to the login screen first, and after log-in
        // the app must continue to the orders screen.
        tap(home.findViewById(R.id.order));
        LoginActivity login = CityServicesAppTest.follow(home, LoginActivity.class);
        logIn(login, "13800000000", "123456");
        OrdersManageActivity orders = CityServicesAppTest.follow(login, OrdersManageActivity.class);
        // The success toast and the finishing login screen show that the log-in step really
        // completed.
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        // the seed order is a finished short rent: the short-rent category, tab 历史订单
        ViewGroup tabs = orders.findViewById(R.id.indicator);
        tap(tabs.getChildAt(2));
        // until polls because the list arrives from the server after the tab switch.
        until("history order shown", () -> shows(orders, "DZ202406010001"));
        assertTrue(shows(orders, "已完成"));
        assertEquals(1, OrdersManageActivity.orderCategory);
    }

    @Test
    public void refusedLogInsShowTheServersMessageAndStayOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000000", "abc123");
        // Any toast means the reply arrived, and its text must begin with the refusal message.
        until("password refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("密码输入错误"));
        assertFalse(login.isFinishing());
        // No next activity was started, so a refused log-in stays on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // an unknown user (ec0002) also clears the user saved by an earlier log-in
        SPUtils.saveString(login, "login_user", "{\"phone\":\"13800000000\"}");
        logIn(login, "13700000000", "abc123");
        // String.valueOf turns a missing toast into "null", so the check stays false until the new
        // toast appears.
        until("user refused", () -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The empty default means both a removed key and an empty stored value pass.
        assertEquals("", SPUtils.getString(login, "login_user", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginChecksTheInputBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is phone, password and expected toast. All of them are caught by local checks,
        // so one idle is enough without waiting for the network.
        String[][] cases = {
                {"", "", "请填写完整信息"},
                {"12345", "abc123", "请填写正确的手机号码"},
                {"13800000000", "", "请填写完整信息"},
                {"13800000000", "ab1", "请填写6~16位密码"},
                {"13800000000", "abc!123", "请输入正确格式的密码"},
        };
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            shadowOf(Looper.getMainLooper()).idle();
            // The phone and password form the failure label, which names the case that failed.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // The pause gives a request that was wrongly sent time to fetch a cookie before the cookie
        // is checked.
        Thread.sleep(300);
        // no request went out: a first request would have fetched a session
        assertNull(SessionJsonRequest.sessionCookie);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerCodeIsSentAfterATapBeforeThePhoneWasTyped() throws Exception {
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        View getCode = regist.findViewById(R.id.btn_get_valid_code);
        // The first tap comes while the phone field is empty. The button must stay enabled so that
        // the second tap, after typing, sends the code.
        tap(getCode);
        ((TextView) regist.findViewById(R.id.et_phone)).setText("13700004444");
        assertTrue(getCode.isEnabled());
        tap(getCode);
        // Only the opening words of the toast are compared.
        until("code sent", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码会以短信的形式发送"));
    }

    @Test
    public void couponsListTheUsersCoupon() throws Exception {
        // Logs in first, so the coupon list is fetched for the seed user.
        MimeActivity me = mePageLoggedIn();
        tap(me.findViewById(R.id.itemview_coupon));
        CouponActivity coupons = CityServicesAppTest.follow(me, CouponActivity.class);
        until("coupon shown", () -> shows(coupons, "满50使用"));
        // Amount and validity text are checked too; each must be a whole TextView's text, since
        // shows compares exact strings.
        assertTrue(shows(coupons, "10"));
        assertTrue(shows(coupons, "有效期至2030-12-31"));
    }

    @Test
    public void accountShowsTheBalance() throws Exception {
        MimeActivity me = mePageLoggedIn();
        tap(me.findViewById(R.id.itemview_my_account));
        AccountInfoActivity account = CityServicesAppTest.follow(me, AccountInfoActivity.class);
        TextView available = account.findViewById(R.id.tv_money_can_get_value);
        // The available balance is filled in from the server reply, so it is polled; the second
        // field is read once the first has arrived.
        until("balance shown", () -> "￥200.00".equals(available.getText().toString()));
        assertEquals("￥0.00", ((TextView) account.findViewById(R.id.tv_money_cannot_get_value)).getText().toString());
    }

    @Test
    public void headOpensTheProfileWithTheMaskedPhoneAndCheckedPapers() throws Exception {
        MimeActivity me = mePageLoggedIn();
        tap(me.findViewById(R.id.rl_head2));
        ProfileActivity profile = CityServicesAppTest.follow(me, ProfileActivity.class);
        TextView name = profile.findViewById(R.id.tv_username_value);
        // The name fills in from the server reply, so the other fields are read only after it
        // appears.
        until("profile shown", () -> "张三".equals(name.getText().toString()));
        // The phone shows its first three and last four digits, with the middle four masked.
        assertEquals("138****0000", ((TextView) profile.findViewById(R.id.tv_phone_value)).getText().toString());
        // Gender comes back as a checked radio button rather than as text.
        assertEquals(R.id.rbn_male, ((RadioGroup) profile.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
        // both papers checked: the status shows and the row no longer opens the upload
        assertEquals("审核通过", ((TextView) profile.findViewById(R.id.tv_idcard_status)).getText().toString());
        assertFalse(profile.findViewById(R.id.rl_id_card).isEnabled());
    }

    @Test
    public void meEntryOpensWithoutServerAndItsEntriesAskForLogInFirst() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.me));
        MimeActivity me = CityServicesAppTest.follow(home, MimeActivity.class);
        // Each of these entries must route to login instead of to its own screen.
        for (int id : new int[]{R.id.itemview_order_manage, R.id.itemview_my_account}) {
            tap(me.findViewById(id));
            assertEquals(LoginActivity.class.getName(), CityServicesAppTest.nextStarted(me).getComponent().getClassName());
        }
        // the head opens the profile only for a logged-in user
        tap(me.findViewById(R.id.rl_head2));
        // Logged out, a tap on the head starts no activity at all.
        assertNull(shadowOf(me).getNextStartedActivity());

        tap(me.findViewById(R.id.itemview_contact_waitress));
        WaitressActivity contact = CityServicesAppTest.follow(me, WaitressActivity.class);
        // The version line must be the app name followed by "V".
        assertTrue(((TextView) contact.findViewById(R.id.tv_version)).getText().toString().startsWith(contact.getString(R.string.app_name) + "V"));
        // Still null, so nothing on this path contacted the server.
        assertNull(SessionJsonRequest.sessionCookie);
    }
}
