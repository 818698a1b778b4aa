/*
 * Drives the app's order, renewal, invoice, vehicle control, violation, wallet, deposit and
 * feedback screens under Robolectric with the main looper paused. Every wait goes through until
 * and every tap through tap, both from CarRentalJobsTest. Each test starts logged out, logs the
 * seed user in through mePageLoggedIn, then moves between screens with open or
 * CityServicesAppTest.follow, each of which returns the screen opened from the one given. find,
 * shows and tapRow locate things by their visible text. comeBackTo replays pause and resume so a
 * screen reloads after the one above it closed, and the tests set the static
 * SessionJsonRequest.sessionCookie and OrdersManageActivity.orderCategory directly.
 */
package cn.zaldarix.app;

import static cn.zaldarix.app.CarRentalJobsTest.until;
import static cn.zaldarix.app.CarRentalJobsTest.tap;
import static cn.zaldarix.app.CarRentalRentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.DelayOrderActivity;
import cn.zaldarix.app.activity.order.DelayOrderUnPaidActivity;
import cn.zaldarix.app.activity.order.InvoiceActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.activity.person.AccountAddMoneyActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.RechargeLogActivity;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.activity.person.WithdrawalsActivity;
import cn.zaldarix.app.net.SessionJsonRequest;
import standin.StandInServer;
import valvator.com.CityServicesAppTest;

/**
 * The car rental's order and wallet jobs, from its "me" page and home screen against the stand-in
 * server (seed user 13800000000: a running day-rent order DZ202406150002, a short-rent order
 * waiting for its violation check with two open violations, a finished one, a long-rent order
 * waiting for its check; balance ¥200, the ¥100 deposit paid).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarRentalOrderJobsTest {

    /**
     * Starts the StandInServer once for the class, before any activity sends a request.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void freshState() throws Exception {
        // Called again before every test. The tests assert seed values such as the ¥200 balance
        // and the paid deposit, so each one relies on the server holding its seed data from here.
        StandInServer.start();
        // Clearing the static cookie makes every test start logged out, so mePageLoggedIn really
        // logs in instead of reusing the previous test's session.
        SessionJsonRequest.sessionCookie = null;
    }

    /**
     * Depth-first search from view for a visible TextView whose whole text equals text exactly,
     * with no trimming. A view that is not VISIBLE cuts off its whole subtree, so text on a hidden
     * tab page never matches. The first match in child order wins; null means no visible match.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when any visible TextView on the screen shows exactly this text. Inside until it works
     * as a condition that turns true once the answer has been drawn.
     */
    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity screen, String text) throws InterruptedException {
        // The text must be shown, or find gives null and the next line fails.
        View view = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matched text to its nearest ancestor with id main, which is taken as the
        // row's root and tapped. A text with no such ancestor climbs off the view tree.
        while (view.getId() != R.id.main) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the right button ("确定") of the dialog on screen. */
    private static void confirmDialog() throws InterruptedException {
        // The latest dialog ShadowDialog recorded must still be showing, so a dialog that has
        // already closed fails here rather than having a dead button tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.right_btn));
    }

    /** The seed user logs in on the login screen opened with no target, then the "me" page opens. */
    private static MimeActivity mePageLoggedIn() throws InterruptedException {
        // The login screen is built with no intent extras. Its finishing is the sign the login
        // went through.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        until("logged in", login::isFinishing);
        // The me page is built directly rather than followed, because the login screen was opened
        // with no target screen to start.
        return Robolectric.buildActivity(MimeActivity.class).setup().get();
    }

    /**
     * Taps the view with this id on from and returns the screen that tap started, typed as
     * expected.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) throws InterruptedException {
        tap(from.findViewById(id));
        return CityServicesAppTest.follow(from, expected);
    }

    /** Orders screen → the running order's detail. */
    private static OrderDetailActivity runningOrder() throws InterruptedException {
        // Each call logs in again and opens a new orders screen, so a test can call it repeatedly
        // to get a freshly loaded detail of the running order.
        OrdersManageActivity orders = open(mePageLoggedIn(), R.id.itemview_order_manage, OrdersManageActivity.class);
        until("running order listed", () -> shows(orders, "DZ202406150002"));
        tapRow(orders, "DZ202406150002");
        OrderDetailActivity detail = CityServicesAppTest.follow(orders, OrderDetailActivity.class);
        // The status 使用中 (in use) shows that the running order's data has filled the detail, not
        // just its empty layout.
        until("detail shown", () -> "使用中".equals(text(detail, R.id.tv_order_status)));
        return detail;
    }

    /** The screen comes to the front again (the one above it closed). */
    private static void comeBackTo(Activity screen) {
        // Only pause and resume are replayed; stop, restart and start are not. This is enough for
        // screens that reload their data in onResume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /**
     * The balance row is tapped before btn_commit so the commit goes out with the balance channel
     * chosen.
     */
    private static void payByBalance(DividTimePayActivity pay) throws InterruptedException {
        tap(pay.findViewById(R.id.rl_balance_pay));
        tap(pay.findViewById(R.id.btn_commit));
    }

    @Test
    public void ordersLoadEachTabOnFirstOpeningAndARowOpensTheOrder() throws Exception {
        mePageLoggedIn();
        // the order category answer arrives before the pager has laid out its pages
        OrdersManageActivity.orderCategory = 0;
        // orderCategory is set to 0 and the activity is only created, not started. The category
        // request can then answer while no pager page has been laid out, and waiting for the value
        // 1 holds the test until that answer arrives.
        ActivityController<OrdersManageActivity> controller = Robolectric.buildActivity(OrdersManageActivity.class).create();
        until("category answered", () -> OrdersManageActivity.orderCategory == 1);
        // Only now is the screen started, resumed and made visible, so the ongoing tab must still
        // load its orders on this first opening even though the category came early.
        OrdersManageActivity orders = controller.start().resume().visible().get();
        until("ongoing tab loaded", () -> shows(orders, "DZ202406150002"));
        assertTrue(shows(orders, "使用中"));

        // The indicator's children are the tabs by position: 0 ongoing, 1 waiting for the
        // violation check, 2 history.
        ViewGroup tabs = orders.findViewById(R.id.indicator);
        tap(tabs.getChildAt(1));
        until("violation tab loaded", () -> shows(orders, "DZ202406080003"));
        // 违章未处理 (violations not handled) is the row status of the short-rent order whose two
        // violations are open.
        assertTrue(shows(orders, "违章未处理"));
        tap(tabs.getChildAt(2));
        until("history tab loaded", () -> shows(orders, "DZ202406010001"));

        // long rent: the category goes back to its ongoing tab, its violation tab holds the store order
        tap(orders.findViewById(R.id.radio_cz));
        // radio_cz switches to long rent and returns to its ongoing tab. That tab is empty for the
        // seed user, so its empty message proves the switch happened.
        until("long-rent ongoing empty", () -> shows(orders, "您没有进行中的订单..."));
        tap(tabs.getChildAt(1));
        until("long-rent violation tab loaded", () -> shows(orders, "CZ202405200004"));

        tapRow(orders, "CZ202405200004");
        OrderDetailActivity detail = CityServicesAppTest.follow(orders, OrderDetailActivity.class);
        // The wait is on the order number, not the status, because this order's status is the less
        // common 待处理 (pending), asserted next.
        until("detail shown", () -> "CZ202405200004".equals(text(detail, R.id.tv_order_number)));
        assertEquals("待处理", text(detail, R.id.tv_order_status));
        assertEquals("鼓楼门店", text(detail, R.id.tv_pick_station));
        assertEquals("王经理 025-88886666", text(detail, R.id.tv_store_phone));
    }

    @Test
    public void runningOrderIsRenewedByADayAndPaidByBalance() throws Exception {
        OrderDetailActivity detail = runningOrder();
        // Kept so the renewal screen can be checked to start from the order's current return time.
        String returnTime = text(detail, R.id.tv_return_time);
        DelayOrderActivity renew = open(detail, R.id.btn_renew, DelayOrderActivity.class);
        // A one-day renewal is priced ¥140.00, and the car rent line below shows the same amount.
        until("price shown", () -> "¥140.00".equals(text(renew, R.id.realPay)));
        assertEquals(returnTime, text(renew, R.id.tv_car_time));
        // The return time the renewal proposes; the renewed order must show it later.
        String newReturn = text(renew, R.id.tv_car_time1);
        assertEquals("¥140.00", text(renew, R.id.carzujin));

        DividTimePayActivity pay = open(renew, R.id.tv_confirm, DividTimePayActivity.class);
        // The pay screen writes the amount with the full-width sign ￥, while the renewal screen
        // uses ¥, so the two strings differ.
        assertEquals("￥140.00", text(pay, R.id.tv_amount));
        payByBalance(pay);
        OrderDetailActivity renewed = CityServicesAppTest.follow(pay, OrderDetailActivity.class);
        assertEquals("续租成功", ShadowToast.getTextOfLatestToast());
        until("new return time", () -> newReturn.equals(text(renewed, R.id.tv_return_time)));
        // The order total is now ¥280.00, twice the ¥140.00 renewal price.
        assertEquals("¥280.00", text(renewed, R.id.tv_order_amount));
    }

    @Test
    public void unpaidRenewalOpensFromTheOrderAndIsCancelled() throws Exception {
        OrderDetailActivity detail = runningOrder();
        DelayOrderActivity renew = open(detail, R.id.btn_renew, DelayOrderActivity.class);
        until("price shown", () -> "¥140.00".equals(text(renew, R.id.realPay)));
        // The pay screen opens but nothing is paid, so the renewal stays unpaid on the server.
        open(renew, R.id.tv_confirm, DividTimePayActivity.class);

        // the renewal left unpaid: the order's renew button opens it to pay or cancel
        detail.finish();
        // A new detail is loaded so its renew button reflects the unpaid renewal that did not
        // exist when the first detail loaded.
        OrderDetailActivity again = runningOrder();
        DelayOrderUnPaidActivity unpaid = open(again, R.id.btn_renew, DelayOrderUnPaidActivity.class);
        assertEquals("¥140.00", text(unpaid, R.id.realPay));
        assertEquals("DZ202406150002", text(unpaid, R.id.text_ordernum));
        tap(unpaid.findViewById(R.id.cancle));
        until("cancelled", unpaid::isFinishing);
        // The screen closes and shows the cancellation toast.
        assertEquals("续租订单已取消", ShadowToast.getTextOfLatestToast());
        // the renew button opens a new renewal again
        OrderDetailActivity third = runningOrder();
        // The renew button now opens DelayOrderActivity again rather than the unpaid screen, which
        // shows the cancelled renewal no longer blocks a new one.
        open(third, R.id.btn_renew, DelayOrderActivity.class);
    }

    @Test
    public void finishedOrderGetsAnInvoiceThenShowsItsProgress() throws Exception {
        OrdersManageActivity orders = open(mePageLoggedIn(), R.id.itemview_order_manage, OrdersManageActivity.class);
        ViewGroup tabs = orders.findViewById(R.id.indicator);
        tap(tabs.getChildAt(2));
        until("history listed", () -> shows(orders, "DZ202406010001"));
        tapRow(orders, "DZ202406010001");
        OrderDetailActivity detail = CityServicesAppTest.follow(orders, OrderDetailActivity.class);
        until("detail shown", () -> "已完成".equals(text(detail, R.id.tv_order_status)));
        // 申请发票 (apply for invoice) is the button text while the order has no invoice; after an
        // application it reads 发票进度 (invoice progress).
        assertEquals("申请发票", text(detail, R.id.btn_invoice));

        InvoiceActivity invoice = open(detail, R.id.btn_invoice, InvoiceActivity.class);
        ((TextView) invoice.findViewById(R.id.et_username)).setText("张三");
        ((TextView) invoice.findViewById(R.id.et_invoice_head)).setText("示例科技有限公司");
        ((TextView) invoice.findViewById(R.id.et_post_number)).setText("210000");
        ((TextView) invoice.findViewById(R.id.et_contact_phone)).setText("13800000000");
        ((TextView) invoice.findViewById(R.id.et_detail_address)).setText("南京市玄武区中山路1号");
        tap(invoice.findViewById(R.id.btn_submit));
        // String.valueOf turns the toast's CharSequence into a String, which String.equals needs
        // in order to match. With no toast yet it gives the text null, and the wait goes on.
        until("applied", () -> "申请成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // back on the order: its invoice now shows the progress
        comeBackTo(detail);
        // Resuming the detail makes it reload, and its button switches to the progress text.
        until("invoice applied", () -> "发票进度".equals(text(detail, R.id.btn_invoice)));
        InvoiceActivity progress = open(detail, R.id.btn_invoice, InvoiceActivity.class);
        // The same InvoiceActivity now opens as a progress view filled from the server, so the
        // title it waits for is the one just submitted.
        until("progress shown", () -> "示例科技有限公司".equals(text(progress, R.id.et_invoice_head)));
        // 无运单编号 (no waybill number) shows the invoice has not shipped yet.
        assertEquals("无运单编号", text(progress, R.id.tv_express_company));
        assertEquals("210000", text(progress, R.id.et_post_number));
    }

    @Test
    public void theCarOfTheRunningOrderIsControlledFoundAndItsReturnStationChanged() throws Exception {
        mePageLoggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // bt_key on the home screen opens the vehicle control for the running order.
        VehicleControlActivity2 key = open(home, R.id.bt_key, VehicleControlActivity2.class);
        // The open-door button becoming enabled is taken as the sign that the car has loaded.
        until("car shown", () -> key.findViewById(R.id.btn_open_door).isEnabled());
        assertEquals("荣威Ei5", text(key, R.id.tv_car_name));
        tap(key.findViewById(R.id.btn_open_door));
        until("door opened", () -> "开门指令已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(key.findViewById(R.id.btn_lock_door));
        until("door locked", () -> "锁门指令已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        CarOrStationLocActivity2 findCar = open(key, R.id.btn_find_car, CarOrStationLocActivity2.class);
        // The find-car map is known by the map_find_car title string it shows.
        assertTrue(shows(findCar, findCar.getString(R.string.map_find_car)));

        OrderDetailActivity detail = runningOrder();
        assertEquals("新街口网点", text(detail, R.id.tv_return_station));
        CarOrStationLocActivity2 stations = open(detail, R.id.btn_change_station, CarOrStationLocActivity2.class);
        tap(stations.findViewById(R.id.rl_change_station));
        // The picker dialog is the latest one recorded. The looper then runs 100 ms so the wheel
        // can lay out before it is touched.
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the picker shows the current station; one row up brings the next one
        View wheel = picker.findViewById(R.id.pv_station_list);
        // A down at y 200, a move to y 120 and an up at 120, all within 100 ms, drag the wheel 80
        // pixels up. The test expects this to move the selection one row, to the next station.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 120, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 120, 0));
        // The real sleep and 300 ms of looper time let the wheel settle on its new row before the
        // choice is confirmed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(picker.findViewById(R.id.tv_sure1));
        until("station changed", () -> "修改订单还车网点位置成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        comeBackTo(detail);
        // After the reload the return station reads the chosen station's text instead of the old
        // name.
        until("new return station", () -> "秦淮区贡院街91号".equals(text(detail, R.id.tv_return_station)));
    }

    @Test
    public void violationsAreHandledOrPaidAndTheOrderLeavesThePendingList() throws Exception {
        MimeActivity me = mePageLoggedIn();
        ViolationCenterActivity centre = open(me, R.id.itemview_illegal_log, ViolationCenterActivity.class);
        // Both open violations of the short-rent order are listed.
        until("violations listed", () -> shows(centre, "WZ20240608002"));
        assertTrue(shows(centre, "WZ20240608001"));

        // 3 points: handled at the traffic office by the user
        tapRow(centre, "WZ20240608002");
        ViolationDetailActivity points = CityServicesAppTest.follow(centre, ViolationDetailActivity.class);
        assertEquals("违章车辆：苏A13579", text(points, R.id.tv_wzcl));
        // bt_yijiao asks for confirmation in a dialog before the handling is sent, and
        // confirmDialog taps its right button.
        tap(points.findViewById(R.id.bt_yijiao));
        confirmDialog();
        until("handled", points::isFinishing);

        // no points: the fine is paid by balance
        comeBackTo(centre);
        // 复查中 (under review) is the points violation's new status once it has been handed in.
        until("review shown", () -> shows(centre, "复查中"));
        tapRow(centre, "WZ20240608001");
        ViolationDetailActivity fine = CityServicesAppTest.follow(centre, ViolationDetailActivity.class);
        // bt_qujiao opens the pay screen for the ¥50.00 fine.
        DividTimePayActivity pay = open(fine, R.id.bt_qujiao, DividTimePayActivity.class);
        assertEquals("￥50.00", text(pay, R.id.tv_amount));
        payByBalance(pay);
        // Paying by balance leads to a ViolationCenterActivity followed from the pay screen. The
        // paid fine shows there as 已处理 (handled), and the other stays under review.
        ViolationCenterActivity after = CityServicesAppTest.follow(pay, ViolationCenterActivity.class);
        until("fine paid", () -> shows(after, "已处理"));
        assertTrue(shows(after, "复查中"));

        // the order's violations are all handled: it left the pending tab for the history
        OrdersManageActivity orders = open(me, R.id.itemview_order_manage, OrdersManageActivity.class);
        ViewGroup tabs = orders.findViewById(R.id.indicator);
        tap(tabs.getChildAt(1));
        // With no violation still open, the order has left the pending tab, and the tab's empty
        // message shows instead.
        until("pending tab empty", () -> shows(orders, "您没有违章待查的订单..."));
        tap(tabs.getChildAt(2));
        until("in history", () -> shows(orders, "DZ202406080003"));
        tapRow(orders, "DZ202406080003");
        OrderDetailActivity detail = CityServicesAppTest.follow(orders, OrderDetailActivity.class);
        until("detail shown", () -> "已完成".equals(text(detail, R.id.tv_order_status)));
        // btn_violation lists this order's own violations, the paid one among them as handled.
        ViolationActivity list = open(detail, R.id.btn_violation, ViolationActivity.class);
        until("order's violations", () -> shows(list, "WZ20240608001") && shows(list, "已处理"));
    }

    @Test
    public void walletWithdrawsShowsTheBillAndARefundThenTopUpEndsUnpaid() throws Exception {
        AccountInfoActivity account = open(mePageLoggedIn(), R.id.itemview_my_account, AccountInfoActivity.class);
        // The account screen writes the ¥200 seed balance with the full-width sign ￥, and the
        // withdraw screen writes it with ¥.
        until("balance shown", () -> "￥200.00".equals(text(account, R.id.tv_money_can_get_value)));

        WithdrawalsActivity withdraw = open(account, R.id.tv_getout_money, WithdrawalsActivity.class);
        assertEquals("¥200.00", text(withdraw, R.id.tv_available_funds));
        ((TextView) withdraw.findViewById(R.id.et_withdraw_amount)).setText("50");
        tap(withdraw.findViewById(R.id.btn_withdraw));
        until("withdrawn", withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        comeBackTo(account);
        // The account screen reloads on resume: 200 less the 50 withdrawn gives ￥150.00.
        until("balance lowered", () -> "￥150.00".equals(text(account, R.id.tv_money_can_get_value)));

        MyBillAvtivity bill = open(account, R.id.tv_trade_detail, MyBillAvtivity.class);
        // The bill holds a withdrawal record of -¥50.00 and a refund record for the long-rent
        // order.
        until("refund records", () -> shows(bill, "提现") && shows(bill, "-¥50.00") && shows(bill, "订单退款"));
        tapRow(bill, "订单退款");
        // The refund row opens WithDrawActivity with the refund's detail.
        WithDrawActivity refund = CityServicesAppTest.follow(bill, WithDrawActivity.class);
        until("refund detail", () -> "¥50.00".equals(text(refund, R.id.tv_total_refund)));
        assertEquals("CZ202405200004", text(refund, R.id.tv_order_number));
        assertTrue(shows(refund, "已退款 2024-05-24 09:05"));

        // The tap is made on the account screen, which stays open while the bill and refund
        // screens are opened above it.
        AccountAddMoneyActivity topUp = open(account, R.id.tv_add_money, AccountAddMoneyActivity.class);
        tap(topUp.findViewById(R.id.rl_alipay));
        ((TextView) topUp.findViewById(R.id.et_add_money)).setText("100");
        tap(topUp.findViewById(R.id.btn_add_money));
        // Alipay answers that the user cancelled, so the top-up stays unpaid and the screen stays
        // open.
        until("Alipay answered", () -> "用户中途取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(topUp.isFinishing());

        ((Toolbar) topUp.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_money_detail, 0);
        RechargeLogActivity log = CityServicesAppTest.follow(topUp, RechargeLogActivity.class);
        // The recharge log lists a record of +¥100.00.
        until("recharges listed", () -> shows(log, "CZ20240528184500"));
        assertTrue(shows(log, "+¥100.00"));
    }

    @Test
    public void depositIsRefundedAndPaidByBalance() throws Exception {
        AccountInfoActivity account = open(mePageLoggedIn(), R.id.itemview_my_account, AccountInfoActivity.class);
        until("balance shown", () -> "￥200.00".equals(text(account, R.id.tv_money_can_get_value)));
        BailActivity bail = open(account, R.id.ll_bail, BailActivity.class);
        // tv_value reads 退款 (refund) while the deposit is paid and 充值 (top up) when it is not, so
        // its text shows the deposit's state.
        until("deposit paid", () -> "退款".equals(text(bail, R.id.tv_value)));
        assertEquals("￥100.00", text(bail, R.id.tv_bail));
        assertEquals("押金已在线缴纳，可申请退款，退款将原路退回。", text(bail, R.id.tv_info));

        // Tapping 退款 asks for confirmation first.
        tap(bail.findViewById(R.id.tv_value));
        confirmDialog();
        until("deposit refunded", () -> "充值".equals(text(bail, R.id.tv_value)));
        // After the refund the deposit shows ￥0.00 with the not-paid notice.
        assertEquals("￥0.00", text(bail, R.id.tv_bail));
        assertEquals("押金未缴纳，可在线充值缴纳。", text(bail, R.id.tv_info));

        // The same tv_value, now 充值, opens the pay screen for the ¥100.00 deposit.
        DividTimePayActivity pay = open(bail, R.id.tv_value, DividTimePayActivity.class);
        assertEquals("￥100.00", text(pay, R.id.tv_amount));
        payByBalance(pay);
        // The pay screen closes itself once the balance payment goes through.
        until("paid", pay::isFinishing);
        comeBackTo(bail);
        // The resumed deposit screen reloads and shows the deposit as paid again.
        until("deposit paid again", () -> "退款".equals(text(bail, R.id.tv_value)));
        assertEquals("￥100.00", text(bail, R.id.tv_bail));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity feedback = open(mePageLoggedIn(), R.id.itemview_feedback, FeedbackActivity.class);
        ((TextView) feedback.findViewById(R.id.et_content)).setText("还车网点希望增加充电桩");
        ((TextView) feedback.findViewById(R.id.et_qq_tel_mail)).setText("13800000000");
        // Both the content and the contact field are filled before sending.
        tap(feedback.findViewById(R.id.btn_commit_feedback));
        until("sent", feedback::isFinishing);
        assertEquals("感谢您的反馈,我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moneyAndFormMistakesAreRefused() throws Exception {
        MimeActivity me = mePageLoggedIn();
        AccountInfoActivity account = open(me, R.id.itemview_my_account, AccountInfoActivity.class);
        until("balance shown", () -> "￥200.00".equals(text(account, R.id.tv_money_can_get_value)));
        WithdrawalsActivity withdraw = open(account, R.id.tv_getout_money, WithdrawalsActivity.class);
        // Each row holds the amount typed and the toast expected: one cent above the ¥200 balance,
        // empty, and zero.
        String[][] amounts = {{"200.01", "提现金额不能超过可提现余额"}, {"", "请输入提现金额"}, {"0", "请输入提现金额"}};
        for (String[] c : amounts) {
            ((TextView) withdraw.findViewById(R.id.et_withdraw_amount)).setText(c[0]);
            tap(withdraw.findViewById(R.id.btn_withdraw));
            // The typed amount is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused amounts closed the screen.
        assertFalse(withdraw.isFinishing());

        // feedback: empty or blank content is not sent
        FeedbackActivity feedback = open(me, R.id.itemview_feedback, FeedbackActivity.class);
        // Clearing the recorded toasts lets the last check prove that the refused feedback raised
        // no toast at all.
        ShadowToast.reset();
        for (String content : new String[]{"", "   "}) {
            ((TextView) feedback.findViewById(R.id.et_content)).setText(content);
            tap(feedback.findViewById(R.id.btn_commit_feedback));
            until("nothing sent", () -> !feedback.isFinishing());
        }
        // Real time and looper time pass after the last tap, so a late answer would have had time
        // to close the screen or show a toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(feedback.isFinishing());
        // A null latest toast means nothing at all was shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** The invoice form for order 5001, as its order screen opens it */
    private static InvoiceActivity invoiceScreen() {
        // The extras submit true and orderId 5001 put the invoice screen in its submit mode for
        // that order without going through the order list.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("submit", true).putExtra("orderId", "5001");
        return Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
    }

    @Test
    public void invoiceFormFilledBeforeLeavingTheScreenIsStillSent() throws Exception {
        mePageLoggedIn();
        InvoiceActivity invoice = invoiceScreen();
        ((TextView) invoice.findViewById(R.id.et_username)).setText("张三");
        ((TextView) invoice.findViewById(R.id.et_invoice_head)).setText("示例科技有限公司");
        ((TextView) invoice.findViewById(R.id.et_post_number)).setText("210000");
        ((TextView) invoice.findViewById(R.id.et_contact_phone)).setText("13800000000");
        ((TextView) invoice.findViewById(R.id.et_detail_address)).setText("南京市玄武区中山路1号");
        // the user looks something up in another app and comes back to the filled form
        comeBackTo(invoice);
        // After pause and resume with every field filled, the submit button must still be enabled.
        assertTrue(invoice.findViewById(R.id.btn_submit).isEnabled());
        tap(invoice.findViewById(R.id.btn_submit));
        until("applied", () -> "申请成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void invoiceFormIsCheckedBeforeItIsSent() throws Exception {
        mePageLoggedIn();
        InvoiceActivity invoice = invoiceScreen();
        // Each row holds name, title, postcode, phone and the expected toast. A five-digit
        // postcode and a seven-digit phone are each refused, and the two together give the
        // combined message.
        String[][] cases = {
                {"张三", "示例科技有限公司", "21000", "13800000000", "邮编不正确！"},
                {"张三", "示例科技有限公司", "210000", "1380000", "手机号码不正确！"},
                {"张三", "示例科技有限公司", "21000", "1380000", "邮编、手机号码不正确！"},
        };
        for (String[] c : cases) {
            ((TextView) invoice.findViewById(R.id.et_username)).setText(c[0]);
            ((TextView) invoice.findViewById(R.id.et_invoice_head)).setText(c[1]);
            ((TextView) invoice.findViewById(R.id.et_post_number)).setText(c[2]);
            ((TextView) invoice.findViewById(R.id.et_contact_phone)).setText(c[3]);
            ((TextView) invoice.findViewById(R.id.et_detail_address)).setText("南京市玄武区中山路1号");
            tap(invoice.findViewById(R.id.btn_submit));
            // Each case is refused at once with its own toast, before any request goes out.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // The screen stays open after all three refusals.
        assertFalse(invoice.isFinishing());
    }
}
