/*
 * Runs the app's jobs against the servers: login, account and card registration, plate binding,
 * notices and the unpaid-trade prompt, each reached through the app's own screens. StandInServer
 * is started again before every test, and SmsBackend's last message for a phone supplies each
 * verification code. CityServicesAppTest's nextStarted, follow and hubLoggedInAs are reused. Small
 * helpers are added: until polls a condition while pumping the looper, tap clicks and then idles,
 * and toast and text read what the screen shows. A test either opens MainActivity directly at a
 * page tag or walks there from the hub. Static fields such as MainActivity.currFragTag,
 * StopActivity.currFragTag and Constant carry state between screens and are read in the
 * assertions.
 */
package valvator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;
import static valvator.com.CityServicesAppTest.nextStarted;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SmsBackend;
import standin.StandInServer;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.account.BusAccountActivity;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.stop.StopActivity;

/** The city-services jobs against the stand-in servers, each started through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CityServicesJobsTest {

    @Before
    public void freshProcess() throws Exception {
        // the servers start from their seed for each test
        StandInServer.start();
        // a new process starts with no charging page shown (a finished MainActivity of an earlier test never got onDestroy)
        MainActivity.currFragTag = "";
    }

    /**
     * Up to 100 rounds of a 30 ms real sleep plus 100 ms of looper time.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is evaluated again after the loop, so one that became true during the
        // final round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // idle() runs only messages that are due now; replies from worker threads arrive later and
        // need until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Only the latest toast is returned, so a check passes only when the message differs from
        // the one shown before; each case below uses a distinct message.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static MainActivity chargingScreen(String tag) {
        // The extra names the page MainActivity opens on; the tests pass the login and
        // registration page tags here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("chargingFunDetail", tag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the send button and waits for its countdown; answers the code of the SMS the phone got. */
    private static String smsCode(Activity screen, int sendButton, String phone) throws InterruptedException {
        tap(screen, sendButton);
        // The disabled button marks the countdown's start, after the code has been sent to
        // SmsBackend.
        until(() -> !screen.findViewById(sendButton).isEnabled());
        // The first run of six digits in the phone's last message is taken as the code.
        Matcher code = Pattern.compile("\\d{6}").matcher(SmsBackend.lastMessage(phone));
        assertTrue(code.find());
        return code.group();
    }

    /** The plates the shown plate list shows, as their rows show them. */
    private static List<String> plates(StopActivity stop) {
        ListView list = stop.findViewById(R.id.carnum_list);
        List<String> plates = new ArrayList<>();
        // The footer row (the add-plate entry) is excluded. Header views are not subtracted, so
        // this relies on the list having none. A missing list gives an empty result, so until can
        // keep polling before the page exists.
        for (int i = 0; list != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is inflated afresh through getView with a null convertView, and its plate
            // text is read from that view.
            plates.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.car_num_c)).getText().toString());
        }
        return plates;
    }

    private static StopActivity plateList(FunctionHomeActivity hub) throws InterruptedException {
        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.ac_add_plat);
        StopActivity stop = follow(hub, StopActivity.class);
        // Returns only once the server's plates have been bound, so callers can compare lists
        // right away.
        until(() -> !plates(stop).isEmpty());
        return stop;
    }

    @Test
    public void logInShowsTheServersReasonForAWrongPasswordAndClosesTheScreenOnTheRightOne() throws Exception {
        MainActivity main = chargingScreen("登　　录");
        type(main, R.id.userNameText, "13800000000");
        type(main, R.id.passwdText, "000000");
        tap(main, R.id.bnLogin);
        until(() -> "用户名或密码错误".equals(toast()));
        assertFalse(Constant.isLoginSuccess());
        // A refused login keeps the screen open with the login flag false; only the accepted login
        // below finishes it.
        assertFalse(main.isFinishing());

        type(main, R.id.passwdText, "123456");
        tap(main, R.id.bnLogin);
        until(main::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(Constant.isLoginSuccess());
        assertEquals("1001", Constant.getUserId());
        // A successful login also records the stopLoginSuc flag in Constant.userMap and
        // login_state in the preferences.
        assertEquals(Boolean.TRUE, Constant.userMap.get("stopLoginSuc"));
        assertTrue(main.getSharedPreferences("login_info", 0).getBoolean("login_state", false));
    }

    @Test
    public void registrationWithTheSmsCodeReturnsToLogInWhereTheNewUserLogsIn() throws Exception {
        MainActivity main = chargingScreen("登　　录");
        tap(main, R.id.bn_reg);
        type(main, R.id.phoneText, "13700000007");
        String code = smsCode(main, R.id.bncheck, "13700000007");
        type(main, R.id.passwdText, "abc123");
        type(main, R.id.repasswdText, "abc123");
        type(main, R.id.checkText, code);
        tap(main, R.id.bnReg);
        // A successful registration switches MainActivity back to its login page tag, where the
        // new account then logs in.
        until(() -> "登　　录".equals(MainActivity.currFragTag));
        assertEquals("注册成功", toast());

        type(main, R.id.userNameText, "13700000007");
        type(main, R.id.passwdText, "abc123");
        tap(main, R.id.bnLogin);
        until(main::isFinishing);
        assertTrue(Constant.isLoginSuccess());
        assertEquals("13700000007", Constant.getLoginName());
    }

    @Test
    public void aBoundPlateShowsInThePlateListAndItsDeleteUnbindsIt() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        StopActivity stop = plateList(hub);
        assertEquals(List.of("鲁L12345"), plates(stop));

        tap(stop, R.id.foot_add_carnum_ll);
        // The typed l54321 is expected back as 鲁L54321, upper-cased and with the 鲁 prefix.
        type(stop, R.id.add_car_num_et, "l54321");
        tap(stop, R.id.add_car_num_submit);
        until(() -> plates(stop).contains("鲁L54321"));
        assertEquals("停车车牌列表", StopActivity.currFragTag);

        ListView list = stop.findViewById(R.id.carnum_list);
        // The row built by getView carries the delete button's click handler, so clicking it there
        // reaches the server.
        list.getAdapter().getView(plates(stop).indexOf("鲁L54321"), null, list).findViewById(R.id.img_carnum_delete).performClick();
        until(() -> "删除成功".equals(toast()));
        assertEquals(List.of("鲁L12345"), plates(stop));
        // the server holds only the seed plate again
        assertEquals(List.of("鲁L12345"), plates(plateList(hub)));
    }

    @Test
    public void cardRegistrationWithTheSmsCodeOpensTheAccountTheHubThenLeadsTo() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub, R.id.fun_card_recharge);
        CardRegisterActivity register = follow(hub, CardRegisterActivity.class);
        String code = smsCode(register, R.id.get_vef_btn, "13800000000");
        type(register, R.id.name_reg_et, "张三");
        // The identity given here is accepted for 13800000000; the test further down changes only
        // the last digit (…1235) and is refused.
        type(register, R.id.id_card_reg_et, "371102199001011234");
        type(register, R.id.vrf_code_et, code);
        tap(register, R.id.submit_audit_btn);
        until(register::isFinishing);
        assertEquals("注册成功", toast());

        tap(hub, R.id.fun_card_recharge);
        // After registration the same entry now reaches BusAccountActivity instead of
        // CardRegisterActivity.
        assertEquals(BusAccountActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void theHubsNoticeRowOpensTheNoticeDetail() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ListView news = hub.findViewById(R.id.news_lv);
        // the notice row is the feed's second header
        View notice = news.getAdapter().getView(1, null, news).findViewById(R.id.notice_main_item);
        until(() -> notice.getVisibility() == View.VISIBLE);
        notice.performClick();
        CardCommonActivity detail = follow(hub, CardCommonActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日照通虚拟卡已开通线上注册，欢迎办理。",
                ((TextView) detail.findViewById(R.id.notice_con_detail_tv)).getText().toString());
    }

    @Test
    public void anUnpaidTradeIsShownAfterLogInAndLeadsToItsPayment() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        // A one-element array, because the lambda cannot assign a local variable.
        AlertDialog[] shown = new AlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView msg = d.findViewById(R.id.alert_msg);
                // The dialog is found by the text in its alert_msg view among every dialog shown
                // so far, and only while it is still showing.
                if (d.isShowing() && msg != null && "您有充电完成尚未支付的交易".equals(msg.getText().toString())) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        });
        shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens MainActivity at the payment page tag.
        assertEquals("订单支付", nextStarted(hub).getStringExtra("chargingFunDetail"));
    }

    @Test
    public void logInChecksThePhoneNumberAndPasswordBeforeAnyRequest() throws Exception {
        MainActivity main = chargingScreen("登　　录");
        // In order: an empty phone, a 10-digit number and an empty password. Each is refused by a
        // local toast.
        String[][] cases = {{"", "123456", "请输入手机号"}, {"1380000000", "123456", "手机号格式不正确"},
                {"13800000000", "", "请输入密码"}};
        for (String[] c : cases) {
            type(main, R.id.userNameText, c[0]);
            type(main, R.id.passwdText, c[1]);
            tap(main, R.id.bnLogin);
            assertEquals(c[2], toast());
        }
        // no request: the loading dialog never showed
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(Constant.isLoginSuccess());
    }

    @Test
    public void registrationRefusesUnequalPasswordsATakenPhoneAndACodeOfAnotherNumber() throws Exception {
        MainActivity main = chargingScreen("账 号 注 册");
        type(main, R.id.phoneText, "13800000000");
        type(main, R.id.passwdText, "abc123");
        // Unequal passwords are refused before any code is checked or sent.
        type(main, R.id.repasswdText, "abc124");
        tap(main, R.id.bnReg);
        assertEquals("两次输入的密码不一致", toast());

        // Here the code is valid but the phone is already registered, so the refusal comes from
        // the server, hence until.
        String code = smsCode(main, R.id.bncheck, "13800000000");
        type(main, R.id.repasswdText, "abc123");
        type(main, R.id.checkText, code);
        tap(main, R.id.bnReg);
        until(() -> "账号已注册".equals(toast()));

        // editing the phone number drops the code sent to it
        type(main, R.id.phoneText, "13800000000");
        // The retyped number is the same as before, yet the code no longer matches, and the screen
        // stays on registration.
        tap(main, R.id.bnReg);
        assertEquals("输入的验证码不符", toast());
        assertEquals("账 号 注 册", MainActivity.currFragTag);
    }

    @Test
    public void cardRegistrationNeedsTheSentCodeAndTheOwnersIdentity() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub, R.id.fun_card_recharge);
        CardRegisterActivity register = follow(hub, CardRegisterActivity.class);
        type(register, R.id.name_reg_et, "张三");
        type(register, R.id.id_card_reg_et, "371102199001011235");
        type(register, R.id.vrf_code_et, "123456");
        tap(register, R.id.submit_audit_btn);
        // A code that was never sent is refused at once without a request, so no until is needed.
        assertEquals("输入的验证码不符", toast());

        type(register, R.id.vrf_code_et, smsCode(register, R.id.get_vef_btn, "13800000000"));
        tap(register, R.id.submit_audit_btn);
        // Only the identity is wrong now; the server's refusal leaves the screen open.
        until(() -> "信息不匹配,提交失败".equals(toast()));
        assertFalse(register.isFinishing());
        // no account was opened
        tap(hub, R.id.fun_card_recharge);
        assertEquals(CardRegisterActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void aPlateTheServerRefusesKeepsTheAddPageAndBackShowsTheKnownPlates() throws Exception {
        StopActivity stop = plateList(hubLoggedInAs("13800000000", "123456"));
        tap(stop, R.id.foot_add_carnum_ll);
        tap(stop, R.id.add_car_num_submit);
        // An empty plate is refused locally.
        assertEquals("请输入车牌号", toast());

        // L12345 is the seed plate already bound to this account, so the server refuses it and the
        // add page stays shown.
        type(stop, R.id.add_car_num_et, "L12345");
        tap(stop, R.id.add_car_num_submit);
        until(() -> "该车牌已绑定".equals(toast()));
        assertEquals("添加车牌", StopActivity.currFragTag);

        // Counts the dialogs shown so far, so that an extra loading dialog after going back would
        // change the count.
        int loadings = ShadowDialog.getShownDialogs().size();
        tap(stop, R.id.stop_go_back);
        // the list shows the plates it had, without loading them again
        assertEquals(List.of("鲁L12345"), plates(stop));
        assertEquals(loadings, ShadowDialog.getShownDialogs().size());
    }
}
