package valvator.com;

import static valvator.com.CityServicesJobsTest.until;
import static valvator.com.CityServicesJobsTest.type;
import static valvator.com.CityServicesJobsTest.tap;
import static valvator.com.CityServicesJobsTest.toast;
import static valvator.com.CityServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;
import static valvator.com.CityServicesAppTest.nextStarted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import nfc.ShadowSimIsoDep;
import nfc.SimCard;
import standin.SmsBackend;
import standin.StandInServer;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.charge.R;
import valvator.com.rzcard.account.AuditProgressActivity;
import valvator.com.rzcard.account.BusAccountActivity;
import valvator.com.rzcard.account.CardProctolFragment;
import valvator.com.rzcard.account.EntityAccountActivity;
import valvator.com.rzcard.account.EntityListActivity;
import valvator.com.rzcard.account.RechargeActivity;
import valvator.com.rzcard.account.VrPhoneChangeActivity;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.loss.CardListLossActivity;
import valvator.com.rzcard.notice.NoticeActivity;
import valvator.com.rzcard.nfc.entitycard.NfcTransferActivity;
import valvator.com.rzcard.nfc.recharge.NfcRechargeActivity;
import valvator.com.rzcard.record.QueryRecordActivity;
import valvator.com.rzcard.record.RechargeRecordeActivity;
import valvator.com.rzcard.record.RecordActivity;
import valvator.com.rzcard.record.TransPostionActivity;
import valvator.com.rzcard.register.ApproveMainActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.register.LogoutActivity;
import valvator.com.rzcard.scan.ScanBusActivity;
import valvator.com.rzcard.wsdl.RemoteService;
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.rzcard.wsdl.RequestParams;

/** The city-card jobs from the hub's 一卡通 entries, against the stand-in city-card service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowSimIsoDep.class)
public class CityCardJobsTest {
    /**
     * Phone number of the user that most tests log in as, with password 654321.
     */
    private static final String LISI = "13900000001";
    /**
     * ID number that goes with LISI; forms are filled with it, and the refund screen shows it
     * already filled in.
     */
    private static final String LISI_ID = "371102199002022345";

    @Before
    public void freshProcess() throws Exception {
        StandInServer.start();
        SimCard.reset();
        MainActivity.currFragTag = "";
        // a new process: no parameters or outlets cached by an earlier screen
        BusAccountActivity.sParamsBean = null;
        // busAccount waits for these two statics to become non-null, so they must start out null,
        // or it would return before the 9012 and 9008 answers had arrived.
        BusAccountActivity.sRecordList = null;
        ApproveMainActivity.sParamsBean = null;
        RecordActivity.sParamsBean = null;
    }

    /** The shown dialog of AlertUtils, with its message. */
    private static Dialog alert(String message) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, because a lambda can only capture
        // effectively final locals; each poll scans every shown dialog, and when several match,
        // the later one in the list wins.
        Dialog[] shown = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView content = d.findViewById(R.id.alert_content);
                // The text must equal the message exactly, and the dialog must still be showing,
                // so a dismissed copy with the same text is skipped; dialogs without an
                // alert_content view give null and are passed over.
                if (d.isShowing() && content != null && content.getText().toString().equals(message)) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The row view of a list position, bound as the list binds it. */
    private static View row(Activity screen, int position) {
        // The row is built from the adapter, not taken from the list's laid-out children, so it
        // can be read whether or not the list has laid that position out; each call creates and
        // binds a new holder, so two calls return two different views.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int rows(Activity screen) {
        // Counts adapter items, not visible children, so the waits on a row count hold even before
        // layout.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String rowText(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** Picks a picture from the gallery for the screen's photo button, as the user does. */
    private static void pickPhoto(Activity screen, int button) throws Exception {
        // The tap must start an ACTION_PICK for result; the asserted intent is then answered with
        // RESULT_OK and the Uri of a new temporary file.
        tap(screen, button);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("photo", ".png");
        // A 40 by 30 picture filled with a single colour, written as lossless PNG, is enough for
        // the screen to load it as the chosen photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // With the looper paused, the delivered result is only handled once the main looper runs
        // its queued work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BusAccountActivity busAccount(FunctionHomeActivity hub) throws InterruptedException {
        tap(hub, R.id.fun_card_recharge);
        // The card id can show up before both side requests finish, so the wait also covers the
        // two statics that freshProcess cleared.
        BusAccountActivity account = follow(hub, BusAccountActivity.class);
        until(() -> text(account, R.id.virtual_cardid_tv).contains("9100000001")
                && BusAccountActivity.sParamsBean != null && BusAccountActivity.sRecordList != null);
        return account;
    }

    private static EntityAccountActivity physicalCards(FunctionHomeActivity hub) throws InterruptedException {
        BusAccountActivity account = busAccount(hub);
        tap(account, R.id.real_card_rl);
        EntityAccountActivity cards = follow(account, EntityAccountActivity.class);
        // Three adapter rows are awaited; the tests read the cards at positions 1 and 2, while the
        // count label speaks of two cards.
        until(() -> rows(cards) == 3);
        return cards;
    }

    private static RecordActivity records(Activity from) throws InterruptedException {
        RecordActivity records = follow(from, RecordActivity.class);
        // The wait holds once RecordActivity has its parameters and the latest dialog has been
        // shown and dismissed again; checking getLatestDialog for null first avoids a
        // NullPointerException before any dialog is up.
        until(() -> RecordActivity.sParamsBean != null && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return records;
    }

    /** Sets the record list's start date to the first day of 2024 with its date picker and queries. */
    private static void fromStartOf2024(RecordActivity records) throws InterruptedException {
        tap(records, R.id.from_data_tv);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's content view holds three NumberPicker columns: year, then month counted
        // from 1, then day.
        ViewGroup columns = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) columns.getChildAt(0)).setValue(2024);
        ((NumberPicker) columns.getChildAt(1)).setValue(1);
        ((NumberPicker) columns.getChildAt(2)).setValue(1);
        // Only the positive button takes the chosen date; the idle lets the screen write it into
        // the label before the assertion reads it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-01", text(records, R.id.from_data_tv));
        // The query runs against the new start date and the unchanged end date.
        tap(records, R.id.query_data_Btn);
    }

    private static String smsCode(Activity screen, int sendButton, String phone) throws InterruptedException {
        tap(screen, sendButton);
        // The send button turning disabled is taken as the sign that the code was sent, so the SMS
        // backend holds it before it is read.
        until(() -> !screen.findViewById(sendButton).isEnabled());
        // Takes the first run of six digits in the latest message to the phone, and fails the test
        // if there is none.
        Matcher code = Pattern.compile("\\d{6}").matcher(SmsBackend.lastMessage(phone));
        assertTrue(code.find());
        return code.group();
    }

    /** The virtual account of a phone as the city-card service answers the app's own client. */
    private static String accountOf(String phone) throws InterruptedException {
        String[] answer = new String[1];
        // Calls the app's own client directly with request number 9000 and the phone as
        // tel_number, bypassing the screens, so the tests can check the server's state after a
        // screen has acted.
        RemoteService.getInstance().invoke(9000, new RequestParams.Builder().putParam("tel_number", phone).build(),
                VCardAccountBean.class, new RequestCallback() {
                    @Override
                    public void requestSuccess(valvator.com.rzcard.bean.RequestBean bean, valvator.com.rzcard.wsdl.Config config) {
                        // On success the answer is the account text, which the tests search for
                        // JSON fields such as Accbalance and Status.
                        answer[0] = ((VCardAccountBean) bean).getVCardAccount();
                    }

                    @Override
                    public void requestFail(valvator.com.rzcard.bean.RequestBean bean, valvator.com.rzcard.wsdl.Config config) {
                        // A failure turns into a comparable string, e.g. a result code of 23 gives
                        // "Iresult 23", so callers can assert on it.
                        answer[0] = "Iresult " + bean.getIresult();
                    }
                });
        // Waits until one of the two callbacks has stored a non-null answer.
        until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void qrRideShowsTheServersCodeAndItsCountdownClearsIt() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_scan);
        ScanBusActivity scan = follow(hub, ScanBusActivity.class);
        ImageView qr = scan.findViewById(R.id.qrcode_imv);
        // The code has arrived once the image view holds a BitmapDrawable with a bitmap.
        until(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        assertEquals("余额:20.0元", text(scan, R.id.card_balance_tv));
        // Right after the code arrives the countdown reads 59 seconds.
        assertEquals("59秒后失效", text(scan, R.id.invalid_time_tv));
        assertEquals("获取二维码成功", toast());
        // Idling the paused looper 60 seconds runs every countdown step due in that time, which
        // passes zero; the label turns to the expired text and the shown bitmap is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("二维码已失效,请刷新", text(scan, R.id.invalid_time_tv));
        assertNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void selfServiceHubShowsTheVirtualAccountAndLeadsToItsEntries() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        assertEquals("20.0", text(account, R.id.virtual_balance_tv));
        assertEquals("卡面号：9100000001", text(account, R.id.virtual_cardid_tv));
        // The phone-change entry is visible for this account; the loop below taps it.
        assertEquals(View.VISIBLE, account.findViewById(R.id.vr_changeNum_btn).getVisibility());
        // outlets (9012) and parameters (9008) came along
        assertEquals(3, BusAccountActivity.sRecordList.size());
        assertEquals("普通卡", BusAccountActivity.sParamsBean.findCardType("01"));
        // entries and screens are parallel arrays: the button at index i must start the screen at
        // the same index.
        int[] entries = {R.id.vr_recharge_btn, R.id.logout_btn, R.id.vr_changeNum_btn, R.id.nfc_real_card_rl, R.id.notice_btn, R.id.real_card_rl};
        Class<?>[] screens = {RechargeActivity.class, LogoutActivity.class, VrPhoneChangeActivity.class, NfcRechargeActivity.class,
                NoticeActivity.class, EntityAccountActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Only the started intent is checked; the screen is not followed, so the account
            // screen takes every tap.
            tap(account, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(account).getComponent().getClassName());
        }
    }

    @Test
    public void rechargeOfTheVirtualAccountEndsAtAlipaysUnpaidAnswer() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        tap(account, R.id.vr_recharge_btn);
        RechargeActivity recharge = follow(account, RechargeActivity.class);
        assertEquals("20.0", text(recharge, R.id.balance_tv));
        // Chooses 50 as the amount; the payment answers that the user cancelled, so nothing is
        // credited.
        tap(recharge, R.id.money_50_rb);
        tap(recharge, R.id.recharge_btn);
        until(() -> "充值失败！用户取消".equals(toast()));
        // nothing was paid: the balance stays
        recharge.finish();
        account = busAccount(hubLoggedInAs(LISI, "654321"));
        assertEquals("20.0", text(account, R.id.virtual_balance_tv));
    }

    @Test
    public void refundTakesTheFeeAndClosesTheVirtualAccount() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        BusAccountActivity account = busAccount(hub);
        tap(account, R.id.logout_btn);
        LogoutActivity logout = follow(account, LogoutActivity.class);
        // The ID field is filled from the account, so only name and refund account are typed.
        assertEquals(LISI_ID, text(logout, R.id.id_card_logout_et));
        type(logout, R.id.name_logout_et, "李四");
        type(logout, R.id.account_logout_et, "lisi@pay.example");
        tap(logout, R.id.logout_act_btn);
        // 2% of 20.00 is below the least fee of 1.00
        alert("我们将会在3-7天工作日内把您的账户余额退还至您的退款账户中,会收取1.00元手续费，确定退款？")
                .findViewById(R.id.comfirm_btn).performClick();
        // The screen closes only after a successful refund.
        until(logout::isFinishing);
        assertEquals("申请退款成功,我们将会在3-7天工作日内将钱退回您的账户", toast());
        // The balance is 0 and Status is 6 after the refund; both checks use the same request but
        // call it once each.
        assertTrue(accountOf(LISI).contains("\"Accbalance\":\"0\"") && accountOf(LISI).contains("\"Status\":\"6\""));
        // the refund is listed: 19.00 to the chosen Alipay account
        tap(hub, R.id.fun_card_transaction);
        QueryRecordActivity query = follow(hub, QueryRecordActivity.class);
        tap(query, R.id.refund_rl);
        RecordActivity refunds = records(query);
        // The refund list must hold exactly one entry: 20.00 minus the 1.00 fee gives 19.0.
        until(() -> rows(refunds) == 1);
        assertEquals("19.0元", rowText(refunds, 0, R.id.trans_amount_tv));
        assertEquals("退款状态:待审核", rowText(refunds, 0, R.id.refund_state_tv));
    }

    @Test
    public void phoneChangeMovesTheVirtualAccountToTheNewPhone() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        tap(account, R.id.vr_changeNum_btn);
        VrPhoneChangeActivity change = follow(account, VrPhoneChangeActivity.class);
        type(change, R.id.new_phone_et, "13900000009");
        tap(change, R.id.phone_change_btn);
        // The change screen closes on success.
        until(change::isFinishing);
        assertEquals("修改成功", toast());
        // After the move the new phone answers with the same account 9100000001, and the old phone
        // gets a failure with result code 23.
        assertTrue(accountOf("13900000009").contains("\"id_vaccount\":\"9100000001\""));
        assertEquals("Iresult 23", accountOf(LISI));
    }

    @Test
    public void realNameACardThenReportALossWhichShowsItsNewStatus() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_approve);
        ApproveMainActivity approve = follow(hub, ApproveMainActivity.class);
        tap(approve, R.id.approve_rl);
        CardRegisterActivity register = follow(approve, CardRegisterActivity.class);
        // Real-naming needs both photos; the refused-case test shows that submitting without them
        // gives a toast.
        pickPhoto(register, R.id.add_photo_btn);
        pickPhoto(register, R.id.add_photo_btn2);
        type(register, R.id.name_reg_et, "李四");
        type(register, R.id.id_card_reg_et, LISI_ID);
        type(register, R.id.card_num_reg_et, "3110000000000002");
        tap(register, R.id.submit_audit_btn);
        // Registration of card 3110000000000002 is confirmed by the screen closing and the toast.
        until(register::isFinishing);
        assertEquals("提交成功", toast());

        EntityAccountActivity cards = physicalCards(hub);
        // Row 1 is card 3110000000000001; its loss button opens the same register screen with the
        // card number already filled in.
        row(cards, 1).findViewById(R.id.report_loss_btn).performClick();
        CardRegisterActivity loss = follow(cards, CardRegisterActivity.class);
        assertEquals("3110000000000001", text(loss, R.id.card_num_reg_et));
        // One photo is enough for a loss report.
        pickPhoto(loss, R.id.add_photo_btn);
        type(loss, R.id.name_reg_et, "李四");
        type(loss, R.id.id_card_reg_et, LISI_ID);
        tap(loss, R.id.submit_audit_btn);
        until(loss::isFinishing);
        assertEquals("提交成功", toast());
        // the card list of the hub shows the card's new status
        EntityAccountActivity after = physicalCards(hub);
        assertEquals("线上挂失待审核", rowText(after, 1, R.id.card_status_tv));
    }

    @Test
    public void realNameCentreShowsTheAuditStateAndTheProgressByForm() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_approve);
        ApproveMainActivity approve = follow(hub, ApproveMainActivity.class);
        tap(approve, R.id.audit_progress_rl);
        AuditProgressActivity audit = follow(approve, AuditProgressActivity.class);
        // The audit screen shows approval for card 3110000000000004.
        until(() -> "状态:审核通过".equals(text(audit, R.id.card_status_apr)));
        assertEquals("卡号:3110000000000004", text(audit, R.id.card_id_apr));

        EntityAccountActivity cards = physicalCards(hub);
        tap(cards, R.id.query_real_btn);
        CardCommonActivity form = follow(cards, CardCommonActivity.class);
        // The form screen loads its content in a fragment; idling lets it show before the fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The phone field is filled in from the login; the ID and card number are typed.
        assertEquals(LISI, text(form, R.id.tel_query_et));
        type(form, R.id.id_card_query_et, LISI_ID);
        type(form, R.id.card_num_query_et, "3110000000000001");
        tap(form, R.id.query_progress_btn);
        until(() -> "审核已通过！".equals(toast()));
    }

    @Test
    public void myPhysicalCardsAndTheCardsForLossReport() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        EntityAccountActivity cards = physicalCards(hub);
        // Two cards and a real-name account balance of 30.0 are listed.
        assertEquals("日照通实体卡(2张)", text(cards, R.id.entity_count_tv));
        assertEquals("实名制账户余额：￥30.0", text(cards, R.id.entity_balance_tv));
        assertEquals("3110000000000001", rowText(cards, 1, R.id.real_card_id));
        assertEquals("正常", rowText(cards, 1, R.id.card_status_tv));
        assertEquals("普通卡", rowText(cards, 1, R.id.real_card_type));
        // a row leads to its card's loads
        row(cards, 2).findViewById(R.id.real_card_item_ll).performClick();
        RecordActivity loads = records(cards);
        assertEquals("3110000000000004", loads.getIntent().getStringExtra(RecordActivity.ACCOUNT_ID));

        tap(hub, R.id.fun_card_approve);
        ApproveMainActivity approve = follow(hub, ApproveMainActivity.class);
        tap(approve, R.id.report_loss_rl);
        EntityListActivity forLoss = follow(approve, EntityListActivity.class);
        // The loss list holds two rows, and its row 0 is already card 3110000000000001, with no
        // row before the cards as in the card list.
        until(() -> rows(forLoss) == 2);
        row(forLoss, 0).findViewById(R.id.report_loss_btn).performClick();
        assertEquals("3110000000000001", text(follow(forLoss, CardRegisterActivity.class), R.id.card_num_reg_et));
    }

    @Test
    public void noticesAndTheirDetail() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        tap(account, R.id.notice_btn);
        NoticeActivity notices = follow(account, NoticeActivity.class);
        // One notice is listed, and its detail screen shows the same text.
        until(() -> rows(notices) == 1);
        assertEquals("日照通虚拟卡已开通线上注册，欢迎办理。", rowText(notices, 0, R.id.notice_con_tv));
        row(notices, 0).findViewById(R.id.notice_item_con).performClick();
        CardCommonActivity detail = follow(notices, CardCommonActivity.class);
        // The detail content is added after start; idling shows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日照通虚拟卡已开通线上注册，欢迎办理。", text(detail, R.id.notice_con_detail_tv));
    }

    @Test
    public void recordsByKindWithTheirDateRange() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_transaction);
        QueryRecordActivity query = follow(hub, QueryRecordActivity.class);
        tap(query, R.id.recharge_rl);
        RechargeRecordeActivity kinds = follow(query, RechargeRecordeActivity.class);
        // The physical-card recharge list has its own title and a single recharge of 30.0 by
        // WeChat.
        tap(kinds, R.id.entity_record_rl);
        RecordActivity recharges = records(kinds);
        assertEquals("日照通实体卡充值记录", ((TextView) recharges.findViewById(R.id.middle_title_card)).getText().toString());
        until(() -> rows(recharges) == 1);
        assertEquals("30.0元", rowText(recharges, 0, R.id.trans_amount_tv));
        assertEquals("微信", rowText(recharges, 0, R.id.payment_mode_tv));

        tap(query, R.id.scan_rl);
        RecordActivity rides = records(query);
        // the default range is yesterday to today: the two rides of yesterday, newest first
        until(() -> rows(rides) == 2);
        // Newest first, so row 0 is the ride at 18:05.
        assertTrue(rowText(rides, 0, R.id.trans_time_tv).endsWith(" 18:05:00"));
        // from 2024 on, the ride of 40 days ago too
        fromStartOf2024(rides);
        until(() -> rows(rides) == 3);
        // The older ride comes last, at position 2.
        assertTrue(rowText(rides, 2, R.id.trans_time_tv).endsWith(" 08:00:00"));

        tap(query, R.id.lost_rl);
        CardListLossActivity lossCards = follow(query, CardListLossActivity.class);
        until(() -> rows(lossCards) == 2);
        // Row 0 of the loss list opens the loss records of card 3110000000000001.
        row(lossCards, 0).performClick();
        RecordActivity losses = records(lossCards);
        assertEquals("挂失记录", ((TextView) losses.findViewById(R.id.middle_title_card)).getText().toString());
        assertEquals("3110000000000001", losses.getIntent().getStringExtra(RecordActivity.ACCOUNT_ID));
    }

    @Test
    public void ridesOfYesterdayAloneWithTheDefaultStartDate() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_transaction);
        QueryRecordActivity query = follow(hub, QueryRecordActivity.class);
        tap(query, R.id.scan_rl);
        RecordActivity rides = records(query);
        // Before the end date is changed, the default range already lists two rides.
        until(() -> rows(rides) == 2);
        // the start date stays yesterday, the end date is set to yesterday too
        Calendar yesterday = Calendar.getInstance();
        // Calendar months count from 0, so the picker gets MONTH plus 1, e.g. January is 0 and is
        // set as 1.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        tap(rides, R.id.to_data_tv);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup columns = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) columns.getChildAt(0)).setValue(yesterday.get(Calendar.YEAR));
        ((NumberPicker) columns.getChildAt(1)).setValue(yesterday.get(Calendar.MONTH) + 1);
        ((NumberPicker) columns.getChildAt(2)).setValue(yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Start and end now show the same day.
        assertEquals(text(rides, R.id.from_data_tv), text(rides, R.id.to_data_tv));
        tap(rides, R.id.query_data_Btn);
        // Read right after the tap: an equal start and end date must not give the start-after-end
        // message.
        assertNotEquals("开始时间不能大于结束时间！", toast());
        // The query has ended when the latest dialog is no longer showing; the same two rides are
        // listed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(rides));
    }

    @Test
    public void outletsOfEachKindAndTheCardAgreement() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_transaction);
        QueryRecordActivity query = follow(hub, QueryRecordActivity.class);
        tap(query, R.id.recharge_tras_rl);
        TransPostionActivity recharge = follow(query, TransPostionActivity.class);
        // Recharge outlets and load outlets each list two entries, opened from the same query
        // screen.
        until(() -> rows(recharge) == 2);
        assertEquals("市民服务中心充值点", rowText(recharge, 0, R.id.trans_name_tv));
        tap(query, R.id.load_trans_rl);
        TransPostionActivity load = follow(query, TransPostionActivity.class);
        until(() -> rows(load) == 2);
        assertEquals("公交总站圈存机", rowText(load, 0, R.id.trans_name_tv));
        assertEquals("地址:东港区泰安路20号", rowText(load, 0, R.id.trans_adr_tv));

        ((RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub, R.id.ac_onecard_protocol);
        CardCommonActivity agreement = follow(hub, CardCommonActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement screen holds the card agreement fragment under the tag commonFrg.
        assertTrue(agreement.getFragmentManager().findFragmentByTag("commonFrg") instanceof CardProctolFragment);
    }

    @Test
    public void nfcLoadMovesTheAccountsMoneyOntoTheChosenCardOnly() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        // NFC must be turned on for the hub before the load screen can read a held card.
        ShadowSimIsoDep.nfcOn(hub);
        EntityAccountActivity cards = physicalCards(hub);
        // Row 1 is card 3110000000000001, the only card this load may write to.
        row(cards, 1).findViewById(R.id.transference_btn).performClick();
        NfcTransferActivity load = follow(cards, NfcTransferActivity.class);
        // another card than the chosen one is refused
        ShadowSimIsoDep.hold(load, "lisi2");
        until(() -> "卡号不一致,请对您卡号为3110000000000001的卡片进行圈存".equals(toast()));
        // The refused card keeps a balance of 0.
        assertEquals(0, SimCard.get("lisi2").balance);
        ShadowSimIsoDep.hold(load, "lisi");
        until(load::isFinishing);
        assertEquals("充值成功", toast());
        // the account's 30.00 is on the card now, next to its 10.00
        assertEquals(4000, SimCard.get("lisi").balance);
        assertEquals(1, SimCard.get("lisi").records().size());
        EntityAccountActivity after = physicalCards(hub);
        // The account is emptied by the load, and the card's load list shows 30.0 marked as loaded
        // online.
        assertEquals("实名制账户余额：￥0.0", text(after, R.id.entity_balance_tv));
        row(after, 1).findViewById(R.id.real_card_item_ll).performClick();
        RecordActivity loads = records(after);
        until(() -> rows(loads) == 1);
        assertEquals("30.0元", rowText(loads, 0, R.id.trans_amount_tv));
        assertEquals("已圈存(线上)", rowText(loads, 0, R.id.transfer_type_tv));
    }

    @Test
    public void nonRealNameCardIsReadAndItsRechargeEndsAtAlipaysUnpaidAnswer() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        ShadowSimIsoDep.nfcOn(hub);
        BusAccountActivity account = busAccount(hub);
        tap(account, R.id.nfc_real_card_rl);
        NfcRechargeActivity recharge = follow(account, NfcRechargeActivity.class);
        // The blank card is read into the screen; idling lets the read reach the views.
        ShadowSimIsoDep.hold(recharge, "blank");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3110000000000002", text(recharge, R.id.nfc_card_rg_num));
        // The card's 500 hundredths show as 5.00.
        assertEquals("5.00", text(recharge, R.id.nfc_card_rg_balance));
        tap(recharge, R.id.money_50_rb);
        tap(recharge, R.id.recharge_rg_btn);
        until(() -> "充值失败！用户取消".equals(toast()));
        // The payment was cancelled, so the card still holds 500.
        assertEquals(500, SimCard.get("blank").balance);
    }

    @Test
    public void nfcRechargeNeedsAReadCardAndRefusesARealNameOne() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        ShadowSimIsoDep.nfcOn(hub);
        BusAccountActivity account = busAccount(hub);
        tap(account, R.id.nfc_real_card_rl);
        NfcRechargeActivity recharge = follow(account, NfcRechargeActivity.class);
        tap(recharge, R.id.recharge_rg_btn);
        // Read right after the tap, without until: the screen refuses before any card has been
        // read.
        assertEquals("请先读取卡片信息", toast());
        // a real-name card is loaded from its account, not recharged here
        ShadowSimIsoDep.hold(recharge, "lisi");
        shadowOf(Looper.getMainLooper()).idle();
        tap(recharge, R.id.recharge_rg_btn);
        // A real-name card is read, but recharging it here is refused.
        until(() -> "实名制卡请使用账户充值".equals(toast()));
    }

    @Test
    public void anEmptyVirtualAccountIsOfferedARechargeInsteadOfACode() throws Exception {
        // 张三 opens a virtual account: it starts empty
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        // A phone without a virtual account is sent to the register screen instead of the account
        // hub.
        tap(hub, R.id.fun_card_recharge);
        CardRegisterActivity register = follow(hub, CardRegisterActivity.class);
        // The code is requested and read from the SMS backend before the form is sent.
        type(register, R.id.vrf_code_et, smsCode(register, R.id.get_vef_btn, "13800000000"));
        type(register, R.id.name_reg_et, "张三");
        type(register, R.id.id_card_reg_et, "371102199001011234");
        tap(register, R.id.submit_audit_btn);
        until(register::isFinishing);

        tap(hub, R.id.fun_card_scan);
        ScanBusActivity scan = follow(hub, ScanBusActivity.class);
        // With a balance of 0.0 the scan screen shows a dialog instead of a code; confirming it
        // starts the recharge screen with 0.0 as its balance extra.
        alert("虚拟卡余额不足，当前余额0.0元,请先充值").findViewById(R.id.comfirm_btn).performClick();
        Intent recharge = nextStarted(scan);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("0.0", recharge.getStringExtra(RechargeActivity.CARD_BALANCE));
        // No code image was set.
        assertNull(((ImageView) scan.findViewById(R.id.qrcode_imv)).getDrawable());
    }

    @Test
    public void refundChecksTheFormAndTheServerChecksTheOwner() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        tap(account, R.id.logout_btn);
        LogoutActivity logout = follow(account, LogoutActivity.class);
        tap(logout, R.id.logout_act_btn);
        // The name is checked first and the refund account second, both before the confirmation
        // dialog.
        assertEquals("请输入姓名", toast());
        type(logout, R.id.name_logout_et, "李五");
        tap(logout, R.id.logout_act_btn);
        assertEquals("请输入退款账号", toast());
        type(logout, R.id.account_logout_et, "lisi@pay.example");
        tap(logout, R.id.logout_act_btn);
        alert("我们将会在3-7天工作日内把您的账户余额退还至您的退款账户中,会收取1.00元手续费，确定退款？")
                .findViewById(R.id.comfirm_btn).performClick();
        // The name does not match the account's owner, so the server refuses; the screen stays
        // open and the balance stays 2000.
        until(() -> "身份信息与账户不符".equals(toast()));
        assertFalse(logout.isFinishing());
        assertTrue(accountOf(LISI).contains("\"Accbalance\":\"2000\""));
    }

    @Test
    public void phoneChangeRefusesAWrongOrTheSameNumber() throws Exception {
        BusAccountActivity account = busAccount(hubLoggedInAs(LISI, "654321"));
        tap(account, R.id.vr_changeNum_btn);
        VrPhoneChangeActivity change = follow(account, VrPhoneChangeActivity.class);
        // A ten-digit number is refused before any request.
        type(change, R.id.new_phone_et, "1390000000");
        tap(change, R.id.phone_change_btn);
        assertEquals("请输入正确的手机号", toast());
        type(change, R.id.new_phone_et, LISI);
        tap(change, R.id.phone_change_btn);
        // The user's own number is refused too, and the screen stays open.
        assertEquals("新手机号与原手机号相同", toast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void realNameAndLossReportAreRefusedForAnOwnedCardAWrongNameAndAMissingPhoto() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs(LISI, "654321");
        tap(hub, R.id.fun_card_approve);
        ApproveMainActivity approve = follow(hub, ApproveMainActivity.class);
        tap(approve, R.id.approve_rl);
        CardRegisterActivity register = follow(approve, CardRegisterActivity.class);
        type(register, R.id.name_reg_et, "李四");
        type(register, R.id.id_card_reg_et, LISI_ID);
        type(register, R.id.card_num_reg_et, "3110000000000001");
        tap(register, R.id.submit_audit_btn);
        // Without photos the form is refused at once, before any request.
        assertEquals("请先添加照片", toast());
        pickPhoto(register, R.id.add_photo_btn);
        pickPhoto(register, R.id.add_photo_btn2);
        tap(register, R.id.submit_audit_btn);
        // a card already real-named
        until(() -> "用户已实名认证".equals(toast()));
        // the phone's owner is another name
        type(register, R.id.name_reg_et, "李五");
        // The name stays 李五 for card 3110000000000002, and the server answers that the data does
        // not match.
        type(register, R.id.card_num_reg_et, "3110000000000002");
        tap(register, R.id.submit_audit_btn);
        until(() -> "信息不匹配,提交失败".equals(toast()));
        assertFalse(register.isFinishing());

        // a loss report needs the ID card photo too
        EntityAccountActivity cards = physicalCards(hub);
        // Row 2 is card 3110000000000004; its loss form is sent without a photo.
        row(cards, 2).findViewById(R.id.report_loss_btn).performClick();
        CardRegisterActivity loss = follow(cards, CardRegisterActivity.class);
        type(loss, R.id.name_reg_et, "李四");
        type(loss, R.id.id_card_reg_et, LISI_ID);
        tap(loss, R.id.submit_audit_btn);
        assertEquals("请先添加照片", toast());
        // The row is bound from the adapter again, so it shows the card's status after the refused
        // report.
        assertEquals("正常", rowText(cards, 2, R.id.card_status_tv));
    }

    @Test
    public void auditProgressNeedsEveryFieldAndAKnownCard() throws Exception {
        EntityAccountActivity cards = physicalCards(hubLoggedInAs(LISI, "654321"));
        tap(cards, R.id.query_real_btn);
        CardCommonActivity form = follow(cards, CardCommonActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        tap(form, R.id.query_progress_btn);
        // The ID number is checked first, then the card number, both before any request.
        assertEquals("请输入身份证号", toast());
        type(form, R.id.id_card_query_et, LISI_ID);
        tap(form, R.id.query_progress_btn);
        assertEquals("请输入日照通卡卡面号", toast());
        type(form, R.id.card_num_query_et, "3110000000000002");
        tap(form, R.id.query_progress_btn);
        // Card 3110000000000002 has no application on record, so the server answers with that
        // message.
        until(() -> "未查询到该卡的申请记录".equals(toast()));
    }
}
