/*
 * Drives the parking screens of the app under Robolectric against the StandInServer routes, one
 * test per job: each test logs a member into the hub, opens the parking activity, taps views and
 * waits for answers, then checks screen texts, the fragment tag in StopActivity.currFragTag,
 * toasts, alerts and what ParkingBackend recorded. The main looper is paused, so each helper that
 * clicks idles it afterwards to run the posted work, and answers that arrive from other threads
 * are awaited with until. Helpers read list rows by building fresh row views from the adapter, tap
 * the map by projecting a place to screen pixels, and find popup views among all windows. feeHeld
 * and afterAnswer hold one fee request on the server, so a test can act while it is out and then
 * let its late answer land.
 */
package valvator.com;

import static valvator.com.CityServicesJobsTest.until;
import static valvator.com.CityServicesJobsTest.tap;
import static valvator.com.CityServicesJobsTest.toast;
import static valvator.com.CityServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;
import static valvator.com.CityServicesAppTest.nextStarted;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ParkingBackend;
import standin.StandInServer;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.charge.R;
import valvator.com.constant.HttpUtil;
import valvator.com.stop.StopActivity;

/** The parking jobs against the stand-in servers, each started from the hub's 停车 entry or the account tab's parking rows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ParkingJobsTest {

    /**
     * Runs before every test. The exact counts asserted below (two unpaid orders, one closed
     * order, no complaints) assume that start() leaves the backend in its seed state.
     */
    @Before
    public void freshProcess() throws Exception {
        StandInServer.start();
    }

    /** The parking home, from the hub's 停车 entry. */
    private static StopActivity parking(String phone, String password) throws InterruptedException {
        // Each call logs in again and builds a new hub, so a test can open a second parking screen
        // for another member beside the first.
        FunctionHomeActivity hub = hubLoggedInAs(phone, password);
        tap(hub, R.id.fun_stop);
        return follow(hub, StopActivity.class);
    }

    /** A parking screen from one of the account tab's parking rows. */
    private static StopActivity accountRow(int row) throws InterruptedException {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        // Checking the radio button only posts the switch to the account tab; the idle runs it so
        // the row ids exist before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, row);
        return follow(hub, StopActivity.class);
    }

    /** The texts of view {@code textId} in each row of the list. */
    private static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // The null and isShown checks make a missing or hidden list read as an empty list rather
        // than fail. Footer views are left out of the count so that they are never read as data
        // rows.
        for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // getView with a null convertView builds a new row from the adapter's current data, so
            // the result follows the data even when the list has not been laid out again.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Taps view {@code id} of row {@code position} of the list. */
    private static void tapRow(Activity screen, int listId, int position, int id) {
        ListView list = screen.findViewById(listId);
        // The click listeners are attached by the adapter's getView, so clicking a child of a
        // freshly built row reaches the same handler as a row on screen.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the map at a place. */
    private static void tapMap(Activity screen, double lat, double lng) {
        MapView map = screen.findViewById(R.id.stop_map);
        // The place is turned into pixels through the map's own projection, so the tap lands on
        // that place whatever the current zoom and centre are.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a short tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog shown last, or null. */
    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when the latest dialog is not an AlertDialog or is no longer showing, which
        // is why callers compare as "text".equals(alert()). The text comes from the view
        // R.id.alert_msg, not from the dialog's standard message view.
        return d instanceof AlertDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.alert_msg)).getText().toString() : null;
    }

    /**
     * Clicks button DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE of the latest dialog, then
     * idles so that what the click posts has run.
     */
    private static void answerAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of a popup window shown over the screen. */
    private static View popup(int id) {
        // Popup windows are not children of the activity's window, so every root view known to the
        // window manager is searched, and the first visible match wins.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        // Fails the test, naming the id, when no window shows that view.
        throw new AssertionError("no popup shows " + id);
    }

    private static void choose(int option) {
        // Clicks an option inside a popup, such as the type and level choices on the complaint
        // screen.
        popup(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the pay screen of unpaid order row {@code position} and picks a channel; answers when its fee is shown. */
    private static void payScreen(StopActivity stop, int position, int channel) throws InterruptedException {
        // The row's pay button opens the pay fragment, and the next line checks it by its tag.
        tapRow(stop, R.id.stop_payment_lt, position, R.id.park_pay_tv);
        assertEquals("停车支付", StopActivity.currFragTag);
        // The fee field starts with "--" until an answer fills it; the same check follows the
        // channel tap for the fee of the chosen channel.
        until(() -> !text(stop, R.id.real_mny_tv).startsWith("--"));
        tap(stop, channel);
        until(() -> !text(stop, R.id.real_mny_tv).startsWith("--"));
    }

    @Test
    public void parkingHomeShowsTheMemberAndItsEightEntriesOpenTheirScreens() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        // The member line shows the login phone between 【 and 】.
        assertEquals("停车主界面", StopActivity.currFragTag);
        assertEquals("【13800000000】", text(stop, R.id.stop_user_name));
        // Pairs each entry view of the parking home with the fragment tag it must open.
        Object[][] entries = {{R.id.found_car_place, "寻找车位"}, {R.id.car_position, "我的车辆位置"},
                {R.id.apt_car_place, "我的预约"}, {R.id.stop_payment, "停车缴费"}, {R.id.stop_order, "停车订单"},
                {R.id.stop_msg_center, "停车消息中心"}, {R.id.stop_help, "停车帮助反馈"}, {R.id.stop_user_info_rl, "停车车牌列表"}};
        for (Object[] entry : entries) {
            tap(stop, (Integer) entry[0]);
            assertEquals(entry[1], StopActivity.currFragTag);
            // Back has to return to the home tag every time; otherwise the next entry would be
            // tapped on the wrong screen.
            stop.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("停车主界面", StopActivity.currFragTag);
        }
    }

    @Test
    public void findParkingShowsTheParksOnTheMapTheDestinationWithItsDistanceAndTheNavigation() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.found_car_place);
        // a park of the visible box: its free spaces (one car of the seed stands there) and its tariff
        until(() -> {
            // The parks of the visible area load asynchronously, so the tap is repeated inside
            // until the park's name appears in the info panel.
            tapMap(stop, 36.6590, 117.0300);
            return "广场东路路侧停车位".equals(text(stop, R.id.park_name));
        });
        // Shows 19 of 20 spaces free, one fewer than the park's total.
        assertEquals("剩余车位:19/20", text(stop, R.id.remain_park_tv));
        assertTrue(text(stop, R.id.park_distance).matches("\\d+米"));
        until(() -> "2.00元/小时，15分钟内免费(参考)".equals(text(stop, R.id.park_money_tv)));

        // the destination from the suggestion search, then on the map with its driving distance
        tap(stop, R.id.search_rl);
        assertEquals("输入目的地", StopActivity.currFragTag);
        ((TextView) stop.findViewById(R.id.tab_bar_keyword_et)).setText("湖滨");
        // Typing the keyword starts the suggestion search; the wait ends when a row reads 湖滨公园.
        until(() -> rows(stop, R.id.stop_place_search_lv, R.id.suggest_search_key).contains("湖滨公园"));
        ListView places = stop.findViewById(R.id.stop_place_search_lv);
        int row = rows(stop, R.id.stop_place_search_lv, R.id.suggest_search_key).indexOf("湖滨公园");
        // The row is found by its text rather than by a fixed position, so the order of the
        // suggestions does not matter.
        places.performItemClick(places.getAdapter().getView(row, null, places), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("寻找车位", StopActivity.currFragTag);
        until(() -> {
            tapMap(stop, 36.6738, 117.0236);
            // The pattern [1-9]\d* rejects a distance of 0 and leading zeros, so it only passes
            // once a driving distance has come back.
            return text(stop, R.id.end_distance).matches("距您：[1-9]\\d*米");
        });
        assertEquals("湖滨公园", text(stop, R.id.end_name));
        assertEquals("历下区", text(stop, R.id.end_addre));

        // the route preview, and the navigation: no map app here, so the app offers the store
        tap(stop, R.id.stop_place_navitation);
        assertEquals("车位导航", StopActivity.currFragTag);
        tap(stop, R.id.begin_navitation);
        // Robolectric's package manager has no map app installed, so the navigation falls back to
        // this alert; the negative button dismisses it.
        assertEquals("未安装百度地图，去应用商店下载", alert());
        answerAlert(DialogInterface.BUTTON_NEGATIVE);

        // the destination input keeps the chosen place in its history
        stop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(stop, R.id.search_rl);
        // On reopening, the input shows its history header and only the place chosen above.
        assertEquals("历史记录", text(stop, R.id.stop_place_content));
        assertEquals(List.of("湖滨公园"), rows(stop, R.id.stop_place_search_lv, R.id.suggest_search_key));
    }

    @Test
    public void myCarShowsWhereItStandsAndAMemberWithoutPlatesIsOfferedToBindOne() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.car_position);
        until(() -> {
            tapMap(stop, 36.6590, 117.0300);
            return "广场东路路侧停车位".equals(text(stop, R.id.park_name));
        });
        assertEquals("A-012", text(stop, R.id.space_code));
        assertEquals("2024-03-06 09:20:00", text(stop, R.id.time_in));
        assertTrue(text(stop, R.id.car_distance).matches("\\d+米"));

        StopActivity other = parking("13900000001", "654321");
        tap(other, R.id.car_position);
        // The second member has no plates, so the car position answers with this alert, and its
        // positive button leads to the add-plate fragment.
        until(() -> "没有绑定车牌，是否立即去绑定？".equals(alert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("添加车牌", StopActivity.currFragTag);
    }

    @Test
    public void myAppointmentsIsAnEmptyList() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.apt_car_place);
        assertEquals("我的预约", StopActivity.currFragTag);
        // Reads the adapter count directly; no footer is subtracted here.
        assertEquals(0, ((ListView) stop.findViewById(R.id.stop_aptment_lt)).getAdapter().getCount());
    }

    @Test
    public void unpaidOrdersNewestFirstWithTheirDetailAndPhotoAndAComplaint() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_payment);
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 2);
        // Rows come newest first. The money and duration lists below follow the same order.
        assertEquals(List.of("广场东路路侧停车位", "人民公园停车场"), rows(stop, R.id.stop_payment_lt, R.id.pay_park_place));
        assertEquals(List.of("￥6.0", "￥10.0"), rows(stop, R.id.stop_payment_lt, R.id.park_car_money));
        assertEquals(List.of("总共停车2小时25分钟", "总共停车1小时20分钟"), rows(stop, R.id.stop_payment_lt, R.id.park_total_time));

        tapRow(stop, R.id.stop_payment_lt, 0, R.id.stop_car_msg_ll);
        assertEquals("订单缴费详情", StopActivity.currFragTag);
        assertEquals("TC202403050001", text(stop, R.id.stop_order_num));
        assertEquals("A-003", text(stop, R.id.park_num_d));
        ImageView photo = stop.findViewById(R.id.stop_car_pic);
        // The photo loads asynchronously. Matching "Rounded" in the drawable's class name waits
        // for the rounded image to be set, not for any placeholder.
        until(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getName().contains("Rounded"));
        tap(stop, R.id.detail_back_img);
        assertEquals("停车缴费", StopActivity.currFragTag);

        tapRow(stop, R.id.stop_payment_lt, 1, R.id.order_complain);
        assertEquals("订单投诉", StopActivity.currFragTag);
        assertEquals("TC202403030002", text(stop, R.id.cmp_order_num));
        assertEquals("封闭停车场", text(stop, R.id.cmp_order_type));
        tap(stop, R.id.cmp_type);
        // In the recorded complaint, the option cmp_timeout appears as type "1" and cmp_normal as
        // priority "3", as the asserts below check.
        choose(R.id.cmp_timeout);
        tap(stop, R.id.cmp_level);
        choose(R.id.cmp_normal);
        ((TextView) stop.findViewById(R.id.cmp_content)).setText("离场后仍在计费");
        tap(stop, R.id.cmp_submit);
        until(() -> "投诉成功".equals(toast()));
        assertEquals(1, ParkingBackend.complaints().size());
        assertEquals("1", ParkingBackend.complaints().getJSONObject(0).getString("type"));
        assertEquals("3", ParkingBackend.complaints().getJSONObject(0).getString("priority"));
    }

    @Test
    public void payingByParkCardAndByWalletLowersEachAndTheOrdersMoveToTheClosedOnes() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_payment);
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 2);

        // 6.00 (2 yuan an hour, 2 h 25 min) from the park card valid there
        payScreen(stop, 0, R.id.stop_card_ll);
        // The card channel's fee for the first row, 6.0.
        assertEquals("6.0", text(stop, R.id.real_mny_tv));
        tap(stop, R.id.stop_pay_confirm);
        until(() -> "支付成功".equals(alert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("停车缴费", StopActivity.currFragTag);
        // A paid order leaves the unpaid list once it reloads, so the remaining order moves to
        // position 0, which the next payScreen uses.
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).equals(List.of("人民公园停车场")));

        // 10.00 (5 yuan an hour, 1 h 20 min) from the wallet of 100.00
        payScreen(stop, 0, R.id.stop_balancepay_ll);
        assertEquals("￥100.00", text(stop, R.id.mny_remain_tv));
        assertEquals("10.0", text(stop, R.id.real_mny_tv));
        tap(stop, R.id.stop_pay_confirm);
        until(() -> "支付成功".equals(alert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        // Once the last order is paid, the reload finds nothing and shows the 无数据 toast with an
        // empty list.
        until(() -> "无数据".equals(toast()));
        assertEquals(List.of(), rows(stop, R.id.stop_payment_lt, R.id.pay_park_place));

        // The wallet held 100.00 and paid 10.00, which leaves 90.00.
        assertTrue(HttpUtil.httpPost("getbalance", List.of(new BasicNameValuePair("userId", "1001"))).contains("\"90.00\""));
        Map<String, Object> member = new HashMap<>();
        member.put("memberId", "13800000000");
        // The cards hold 50.0 and 3.0; the 44.00 looked for is 50.0 less the 6.0 paid by card.
        assertTrue(HttpUtil.httpGet("getMemberAccountInfo.do", member).contains("\"44.00\""));
    }

    @Test
    public void closedOrdersListThePaidOrderWithWhatWasPaid() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_order);
        // Only the seed's closed order is listed; the payments made in the other test are not
        // expected here.
        until(() -> !rows(stop, R.id.stop_order_lt, R.id.pay_park_place).isEmpty());
        assertEquals(List.of("湖滨公园停车场"), rows(stop, R.id.stop_order_lt, R.id.pay_park_place));
        assertEquals(List.of("￥6.0"), rows(stop, R.id.stop_order_lt, R.id.park_car_money));
        tapRow(stop, R.id.stop_order_lt, 0, R.id.stop_car_msg_ll);
        assertEquals("TC202402280003", text(stop, R.id.stop_order_num));
    }

    @Test
    public void messagesOfAKindAreListedATapReadsOneAndADeleteRemovesIt() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_msg_center);
        assertEquals("停车消息中心", StopActivity.currFragTag);
        tap(stop, R.id.stop_msg_user);
        assertEquals("用户消息", text(stop, R.id.msg_middle_title));
        until(() -> rows(stop, R.id.msg_list, R.id.msg_title).size() == 2);
        assertEquals(List.of("车辆入场", "车牌绑定成功"), rows(stop, R.id.msg_list, R.id.msg_title));

        // Opening a message marks it read on its detail fragment.
        tapRow(stop, R.id.msg_list, 0, R.id.msg_item);
        assertEquals("消息推送", StopActivity.currFragTag);
        assertEquals("车辆入场", text(stop, R.id.msg_detail_title));
        stop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back reloads the list, so the wait for two rows comes before the colour is read.
        until(() -> rows(stop, R.id.msg_list, R.id.msg_title).size() == 2);
        // read now: drawn in gray like the one read before
        ListView list = stop.findViewById(R.id.msg_list);
        // getColor(int) is used here to compare with the title's current colour, which is gray
        // once read.
        int gray = stop.getResources().getColor(R.color.text_gray);
        assertEquals(gray, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_title)).getCurrentTextColor());

        // Deletes the second row; the later reopen checks that the server, not only the list,
        // dropped it.
        tapRow(stop, R.id.msg_list, 1, R.id.img_delete);
        until(() -> "删除成功".equals(toast()));
        assertEquals(List.of("车辆入场"), rows(stop, R.id.msg_list, R.id.msg_title));
        stop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(stop, R.id.stop_msg_user);
        until(() -> rows(stop, R.id.msg_list, R.id.msg_title).size() == 1);
    }

    @Test
    public void helpShowsTheAnswerOfAQuestionAndANewSuggestionIsListed() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_help);
        ViewGroup sections = stop.findViewById(R.id.common_que_container);
        // The first child is a section header, and its click toggles the next child, the group of
        // questions, without any looper work, so no idle is needed before the visibility check.
        sections.getChildAt(0).performClick();
        ViewGroup questions = (ViewGroup) sections.getChildAt(1);
        assertEquals(View.VISIBLE, questions.getVisibility());
        questions.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停车问题详情", StopActivity.currFragTag);
        assertEquals("注册后必须要绑定车牌吗？", text(stop, R.id.stop_que));
        assertTrue(text(stop, R.id.stop_answer).startsWith("成为本程序用户后"));

        stop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(stop, R.id.stop_sugque_ll);
        assertEquals("停车建议反馈", StopActivity.currFragTag);
        // The seed holds one suggestion, whose answer is checked next.
        until(() -> rows(stop, R.id.stop_que_list, R.id.stop_que_tv).size() == 1);
        assertEquals(List.of("感谢建议，包月服务正在筹备中。"), rows(stop, R.id.stop_que_list, R.id.stop_ans_tv));
        ((TextView) stop.findViewById(R.id.que_con_edit)).setText("希望增加充电车位");
        tap(stop, R.id.stop_sug_submit);
        until(() -> rows(stop, R.id.stop_que_list, R.id.stop_que_tv).size() == 2);
        assertEquals("提交成功", toast());
        // The new suggestion is listed first and carries 暂无回答 as its answer until one is given.
        assertEquals(List.of("希望增加充电车位", "希望增加夜间包月停车。"), rows(stop, R.id.stop_que_list, R.id.stop_que_tv));
        assertEquals("暂无回答", rows(stop, R.id.stop_que_list, R.id.stop_ans_tv).get(0));
    }

    @Test
    public void agreementAndParkCardsFromTheAccountTab() throws Exception {
        // accountRow logs in again each time, so the two rows open in separate parking activities.
        StopActivity agreement = accountRow(R.id.stop_pro_ll);
        assertEquals("停车协议", StopActivity.currFragTag);
        until(() -> text(agreement, R.id.stop_pro_con).startsWith("停车服务协议"));

        StopActivity cards = accountRow(R.id.ac_car_card);
        assertEquals("停车卡", StopActivity.currFragTag);
        until(() -> "停车卡数目:2张".equals(text(cards, R.id.park_card_num)));
        // The card total, 53.0, is the sum of the two listed cards, 50.0 and 3.0.
        assertEquals("53.0", text(cards, R.id.park_card_acd));
        assertEquals(List.of("50.0", "3.0"), rows(cards, R.id.stop_card_lt, R.id.park_card_acc));
        assertEquals(List.of("2024-01-01 ~ 2024-12-31", "2024-02-01 ~ 2024-12-31"), rows(cards, R.id.stop_card_lt, R.id.park_card_dura));
    }

    @Test
    public void paymentsAreRefusedWhenTheMoneyIsShortAndTheOutsideChannelsLeaveTheOrderUnpaid() throws Exception {
        // the park card valid in 人民公园 holds 3.00 of the 10.00
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_payment);
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 2);
        // Row 1 is the 10.00 order, and the card valid there holds only 3.00, so the confirm is
        // refused and the pay fragment stays open.
        payScreen(stop, 1, R.id.stop_card_ll);
        tap(stop, R.id.stop_pay_confirm);
        until(() -> "停车卡余额不足".equals(alert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("停车支付", StopActivity.currFragTag);
        // Alipay answers "not paid"; WeChat and Allinpay answer nothing: the order stays on the screen
        tap(stop, R.id.stop_alipay_ll);
        // The channel is switched on the same pay fragment, so the fee is awaited again before
        // confirming.
        until(() -> !text(stop, R.id.real_mny_tv).startsWith("--"));
        tap(stop, R.id.stop_pay_confirm);
        until(() -> "支付失败".equals(alert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        // For these two channels the confirm gives no answer; the test only checks that the pay
        // fragment is still shown.
        for (int channel : new int[]{R.id.stop_wxpay_ll, R.id.stop_tonglian_ll}) {
            tap(stop, channel);
            until(() -> !text(stop, R.id.real_mny_tv).startsWith("--"));
            tap(stop, R.id.stop_pay_confirm);
            assertEquals("停车支付", StopActivity.currFragTag);
        }
        stop.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the list reloads and still holds both orders, since none of the channels
        // above paid.
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 2);

        // 李四's wallet holds 5.00 of the 10.00
        StopActivity other = parking("13900000001", "654321");
        tap(other, R.id.stop_payment);
        until(() -> rows(other, R.id.stop_payment_lt, R.id.pay_park_place).size() == 1);
        payScreen(other, 0, R.id.stop_balancepay_ll);
        // The second member's wallet shows 5.00, less than the 10.00 fee, so the confirm is
        // refused with 账户余额不足.
        assertEquals("￥5.00", text(other, R.id.mny_remain_tv));
        tap(other, R.id.stop_pay_confirm);
        until(() -> "账户余额不足".equals(alert()));
        // and a member without a park card gets no card fee
        tap(other, R.id.stop_card_ll);
        // Switching to the card channel, with no park card, ends in the 获取支付信息失败 toast rather than
        // a fee.
        until(() -> "获取支付信息失败".equals(toast()));
    }

    /** Holds the parking server's fee answers of pay type {@code payType} until {@code release}; {@code answered} counts down once one is sent. */
    private static void feeHeld(String payType, CountDownLatch release, CountDownLatch answered) {
        // Keeps the handler routed now, so requests that are not held, and held ones once
        // released, get the usual answer.
        StandInServer.Handler real = StandInServer.find("/stop/getOrderFeeBeforePay.do");
        StandInServer.route("/stop/getOrderFeeBeforePay.do", request -> {
            // Requests of any other pay type pass straight through and are never held.
            if (!payType.equals(request.param("payType"))) {
                return real.handle(request);
            }
            try {
                // Only the thread serving this request waits, and for at most 5 seconds, so the
                // test thread can keep tapping while the answer is out.
                release.await(5, TimeUnit.SECONDS);
                return real.handle(request);
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                // Counting down in finally signals the test even when the wait is interrupted or
                // the handler throws.
                answered.countDown();
            }
        });
    }

    private static void afterAnswer(CountDownLatch answered) throws InterruptedException {
        // Fails the test if the held request has not been answered within 10 seconds.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // Gives the app's network thread time to post its result to the main looper before the
        // idle runs it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFeeOfAnEarlierChannelOrOfAClosedScreenIsDroppedAndTheBalanceIsNotWaitedFor() throws Exception {
        // 李四 has no park card: the card fee fails at once while the Alipay fee of the opening is held
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        tap(hub, R.id.fun_stop);
        // The activity is built from the hub's started intent rather than through follow, so the
        // test keeps the controller it needs to destroy the screen later.
        ActivityController<StopActivity> screen = Robolectric.buildActivity(StopActivity.class, nextStarted(hub)).setup();
        StopActivity stop = screen.get();
        tap(stop, R.id.stop_payment);
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // Holds fee requests of pay type "1202" only, which the opening of the pay screen sends.
        feeHeld("1202", release, answered);
        CountDownLatch balanceAnswer = new CountDownLatch(1);
        AtomicBoolean balanceBlocked = ChargingJobsTest.held("getbalance", balanceAnswer);
        tapRow(stop, R.id.stop_payment_lt, 0, R.id.park_pay_tv);
        // The balance is released at once, and the wait for ￥5.00 below passes while the fee is
        // still held, showing that the balance does not wait for the fee.
        balanceAnswer.countDown();
        until(() -> "￥5.00".equals(text(stop, R.id.mny_remain_tv)));
        assertFalse(balanceBlocked.get());
        tap(stop, R.id.stop_card_ll);
        until(() -> "获取支付信息失败".equals(toast()));
        release.countDown();
        afterAnswer(answered);
        // The held fee arrived after the channel changed, and the field still reads "-- --", so
        // that late answer was not shown.
        assertEquals("-- --", text(stop, R.id.real_mny_tv));
        tap(stop, R.id.stop_pay_confirm);
        // With no fee shown, confirming gives the 无法获取订单信息 toast instead of a payment.
        assertEquals("无法获取订单信息", toast());

        // the parking screen is closed while the WeChat fee is out
        release = new CountDownLatch(1);
        answered = new CountDownLatch(1);
        // A new pair of latches holds the fee requests of pay type "1205", sent by the WeChat
        // channel tap below.
        feeHeld("1205", release, answered);
        tap(stop, R.id.stop_wxpay_ll);
        // The activity is torn down while that fee is still out.
        screen.pause().stop().destroy();
        release.countDown();
        // The late answer is processed after the screen is gone; the test passes as long as
        // nothing throws.
        afterAnswer(answered);
    }

    @Test
    public void anErrorPageForTheUnpaidOrdersEndsTheLoadingWithNoData() throws Exception {
        // The route is set before logging in, so the unpaid list gets this HTML page with status
        // 200 instead of its data.
        StandInServer.route("/stop/queryPayOrders.do", request -> new StandInServer.Response(200, "text/html", "<html><body>维护中</body></html>"));
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_payment);
        until(() -> "无数据".equals(toast()));
        assertEquals(List.of(), rows(stop, R.id.stop_payment_lt, R.id.pay_park_place));
    }

    @Test
    public void aComplaintNeedsItsTypeLevelAndReasonAndASuggestionItsText() throws Exception {
        StopActivity stop = parking("13800000000", "123456");
        tap(stop, R.id.stop_payment);
        until(() -> rows(stop, R.id.stop_payment_lt, R.id.pay_park_place).size() == 2);
        tapRow(stop, R.id.stop_payment_lt, 0, R.id.order_complain);
        // Each submit is checked in turn: type first, then level, then reason, so each toast names
        // the first field that is still missing.
        tap(stop, R.id.cmp_submit);
        assertEquals("请选择投诉类型", toast());
        tap(stop, R.id.cmp_type);
        choose(R.id.err_plat_num);
        tap(stop, R.id.cmp_submit);
        assertEquals("请选择投诉级别", toast());
        tap(stop, R.id.cmp_level);
        choose(R.id.cmp_emergency);
        tap(stop, R.id.cmp_submit);
        assertEquals("请输入投诉原因", toast());
        // None of the refused submits reached the server.
        assertEquals(0, ParkingBackend.complaints().size());

        StopActivity help = parking("13800000000", "123456");
        tap(help, R.id.stop_help);
        tap(help, R.id.stop_sugque_ll);
        until(() -> rows(help, R.id.stop_que_list, R.id.stop_que_tv).size() == 1);
        tap(help, R.id.stop_sug_submit);
        assertEquals("请输入内容", toast());
        // blanks pass the screen's check; the server refuses them
        ((TextView) help.findViewById(R.id.que_con_edit)).setText("   ");
        // Blanks are not empty, so the screen sends them; the server's refusal comes back as the
        // 建议内容不能为空 toast.
        tap(help, R.id.stop_sug_submit);
        until(() -> "建议内容不能为空".equals(toast()));
        // The refused suggestion is not listed; the seed's single row remains.
        assertEquals(1, rows(help, R.id.stop_que_list, R.id.stop_que_tv).size());
    }
}
