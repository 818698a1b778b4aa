package valvator.com;

import static valvator.com.CityServicesJobsTest.until;
import static valvator.com.CityServicesJobsTest.type;
import static valvator.com.CityServicesJobsTest.tap;
import static valvator.com.CityServicesJobsTest.toast;
import static valvator.com.CityServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvator.com.CityServicesAppTest.follow;
import static valvator.com.CityServicesAppTest.hubLoggedInAs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nfc.ShadowSimIsoDep;
import standin.StandInServer;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.bidding.BiddingElderlyCardActivity;
import valvator.com.activity.bidding.BiddingIDAttestationActivity;
import valvator.com.activity.bidding.BiddingSelfRaisingAddresActivtiy;
import valvator.com.activity.face.FaceByBusAgainOpenActivity;
import valvator.com.activity.face.FaceByBusOpenActivity;
import valvator.com.activity.verification.ElderlyCardAccountDetailActivity;
import valvator.com.activity.verification.ElderlyCardDetailActivity;
import valvator.com.activity.verification.ElderlyCardQueryActivity;
import valvator.com.activity.verification.VerificationStartActivity;
import valvator.com.charge.R;
import valvator.com.rzcard.record.QueryRecordActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.util.SharedPreferencesUtils;

/**
 * The elderly-card, annual-verification and face-riding jobs from the hub's entries, against the
 * stand-in server. The face steps end at the identity SDK's licence refusal.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ElderlyCardJobsTest {

    @Before
    public void freshProcess() throws Exception {
        StandInServer.start();
    }

    /** The user picks or shoots a plain photo: the screen's startActivityForResult is answered with it. */
    private static void answerPhoto(Activity screen) throws Exception {
        // Takes queued for-result starts in order; one with an explicit component is a screen
        // opened earlier, such as the pickup-site picker, and is skipped so the first implicit
        // request (camera or picker) is the one answered.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        while (asked.intent.getComponent() != null) {
            // a screen started for its result earlier (the pickup-site picker)
            asked = shadowOf(screen).getNextStartedActivityForResult();
        }
        // A small plain light-grey image is enough to stand for the user's photo; it is saved as
        // JPEG at quality 90 in both branches.
        Bitmap photo = Bitmap.createBitmap(64, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        Intent answer = new Intent();
        // A camera request gets no data in its answer, because the shot goes to the file behind
        // the output Uri; a picker request gets the file's Uri as its data instead.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            // the camera writes the shot where the screen's file provider Uri points (cache/images)
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes into cache/images under the Uri's last path segment, the place the output Uri
            // is assumed to point to.
            try (OutputStream stream = new FileOutputStream(new File(new File(screen.getCacheDir(), "images"), out.getLastPathSegment()))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
        } else {
            File file = new File(screen.getCacheDir(), "picked.jpg");
            try (OutputStream stream = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            answer.setData(Uri.fromFile(file));
        }
        // Delivers RESULT_OK for the same intent the screen asked with; idling the main looper
        // then runs the work the result handler posted, which a paused looper would otherwise hold
        // back.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in as the account used for new applications and opens the application form from the
     * hub's entry.
     */
    private static BiddingElderlyCardActivity applicationForm() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        tap(hub, R.id.fun_bidding);
        return follow(hub, BiddingElderlyCardActivity.class);
    }

    /**
     * Fills only name, phone and ID number; the caller chooses the ID number, and delivery mode,
     * site and date are set separately.
     */
    private static void fillApplicant(BiddingElderlyCardActivity form, String idNumber) {
        type(form, R.id.et_name, "钱七");
        type(form, R.id.et_phone, "13700000003");
        type(form, R.id.et_idNumber, idNumber);
    }

    /** The query screen of the records menu (the city-card account holder's 记录查询). */
    private static QueryRecordActivity recordsMenu() throws Exception {
        // Logs in as the card-account holder, opens the card menu and its records entry, and
        // returns the query screen the records lookups start from.
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        tap(hub, R.id.fun_card);
        tap(hub, R.id.fun_card_transaction);
        return follow(hub, QueryRecordActivity.class);
    }

    @Test
    public void applicationFormPickupSiteAndPhotoEndAtTheLicenceRefusal() throws Exception {
        BiddingElderlyCardActivity form = applicationForm();
        fillApplicant(form, "371102196005205030");
        ((android.widget.RadioButton) form.findViewById(R.id.rb_btn2)).setChecked(true);
        tap(form, R.id.tv_raising);
        BiddingSelfRaisingAddresActivtiy sites = follow(form, BiddingSelfRaisingAddresActivtiy.class);
        RecyclerView list = sites.findViewById(R.id.rvcycler);
        // Waits until the site list has loaded its two entries from the server.
        until(() -> list.getAdapter().getItemCount() == 2);
        // The RecyclerView creates view holders only after measure and layout, so without these
        // two calls findViewHolderForAdapterPosition would find none.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric does not pass one activity's result to another on its own, so the picker's
        // result code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(new Intent(form, BiddingSelfRaisingAddresActivtiy.class),
                shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        assertEquals("北城社区服务站（和平街12号）", text(form, R.id.tv_raising));
        tap(form, R.id.tv_time);
        // Four days ahead lies inside the 3-to-10-day window the validation test probes, so the
        // date is accepted.
        pickDate(4);
        tap(form, R.id.iv_idJustPhoto);
        answerPhoto(form);
        tap(form, R.id.tv_next);
        BiddingIDAttestationActivity face = follow(form, BiddingIDAttestationActivity.class);
        tap(face, R.id.iv_photo);
        answerPhoto(face);
        // With both photos supplied the start tap reaches the identity licence check, which
        // refuses; the screen then shows its own failure toast and starts nothing.
        tap(face, R.id.tv_start);
        // the licence check refuses: the SDK's toast, then the screen's own
        assertTrue(ShadowToast.showedToast("鉴权失败,请稍后再试"));
        assertEquals("认证失败", toast());
        noScreenStarted(face);
    }

    @Test
    public void applicationLookupAndCancelFromTheFormAndTheRecordsMenu() throws Exception {
        BiddingElderlyCardActivity form = applicationForm();
        type(form, R.id.et_phone, "13700000004");
        // The lookup is reached from the form with the phone typed there, and the detail screen
        // opens with that number prefilled, as the next assertion checks.
        tap(form, R.id.tv_right);
        ElderlyCardDetailActivity detail = follow(form, ElderlyCardDetailActivity.class);
        assertEquals("13700000004", text(detail, R.id.et_number));
        tap(detail, R.id.tv_search);
        until(() -> detail.findViewById(R.id.cl_info).getVisibility() == View.VISIBLE);
        assertEquals("孙玉兰", text(detail, R.id.tv_name));
        assertEquals("自提", text(detail, R.id.tv_obtain));
        assertEquals("市民卡服务中心（青年路88号）", text(detail, R.id.tv_raising));
        assertEquals("提交成功", text(detail, R.id.tv_state));
        assertEquals("10.0", text(detail, R.id.tv_money));
        // Cancelling opens a confirm dialog; its confirm button sends the cancel request, and the
        // screen finishes once the server agrees.
        tap(detail, R.id.tv_cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消办卡申请吗？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.comfirm_btn).performClick();
        until(detail::isFinishing);
        assertEquals("撤销成功", toast());

        // A fresh lookup from the records menu shows the same application now revoked, with the
        // cancel button hidden.
        ElderlyCardDetailActivity again = followClick(recordsMenu(), R.id.tv_bidding, ElderlyCardDetailActivity.class);
        type(again, R.id.et_number, "13700000004");
        tap(again, R.id.tv_search);
        until(() -> "已撤销".equals(text(again, R.id.tv_state)));
        assertEquals(View.GONE, again.findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void elderlyCardAccountQueryShowsTheHolderAndHisCards() throws Exception {
        // Opens the account query from the records menu; phone and ID number must match an account
        // on the server.
        ElderlyCardQueryActivity query = followClick(recordsMenu(), R.id.tv_elderlyAccount, ElderlyCardQueryActivity.class);
        type(query, R.id.et_phone, "13700000002");
        type(query, R.id.et_idNumber, "371102195503083019");
        tap(query, R.id.tv_search);
        ElderlyCardAccountDetailActivity account = follow(query, ElderlyCardAccountDetailActivity.class);
        assertEquals("王五", text(account, R.id.tv_name));
        assertEquals("0.00", text(account, R.id.tv_maney));
        RecyclerView cards = account.findViewById(R.id.rvcycler);
        assertEquals(2, cards.getAdapter().getItemCount());
        // Measure and layout again, so the first row's holder exists before its card number, state
        // and type are read.
        cards.measure(0, 0);
        cards.layout(0, 0, 720, 1280);
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3110000000000003", ((TextView) first.findViewById(R.id.tv_cardNum)).getText().toString());
        assertEquals("正常", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("免费卡", ((TextView) first.findViewById(R.id.tv_cardType)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowSimIsoDep.class)
    public void annualVerificationReadsTheFreeCardThenEndsAtTheLicenceRefusal() throws Exception {
        VerificationStartActivity start = verificationScreen();
        ShadowSimIsoDep.hold(start, "elder");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("免费卡", text(start, R.id.tv_cardType));
        assertEquals("3110000000000003", text(start, R.id.tv_cardNum));
        // The expected validity end is the last day of the current year, so the check follows the
        // clock instead of a fixed year.
        assertEquals(java.time.LocalDate.now().getYear() + "-12-31", text(start, R.id.tv_time));
        type(start, R.id.et_name, "王五");
        type(start, R.id.et_phone, "13700000002");
        type(start, R.id.et_idNumber, "371102195503083019");
        tap(start, R.id.tv_start);
        assertTrue(ShadowToast.showedToast("鉴权失败,请稍后再试"));
        assertEquals("认证失败", toast());
        noScreenStarted(start);
    }

    @Test
    public void faceRidingRoutesByAccountAndRecordThenEndsAtTheLicenceRefusal() throws Exception {
        // no card account: the card registration
        FunctionHomeActivity newcomer = hubLoggedInAs("13800000000", "123456");
        // The newcomer has no card account, so the face entry leads to card registration with a
        // toast saying the virtual account is missing.
        tap(newcomer, R.id.fun_face);
        follow(newcomer, CardRegisterActivity.class);
        assertEquals("虚拟账户不存在,请进行注册", toast());

        // a face record query whose answer can't be read: its message, and no screen
        StandInServer.Handler card = StandInServer.find("/OneCardService.svc");
        // Wraps the real card handler: only answers to requests whose body holds the 9902 code get
        // their message content replaced by a question mark, so that query answer can't be parsed
        // while other requests pass unchanged.
        StandInServer.route("/OneCardService.svc", request -> {
            StandInServer.Response answer = card.handle(request);
            return !request.body.contains(">9902<") ? answer : new StandInServer.Response(answer.status,
                    answer.contentType, answer.body.replaceAll("<strSendMessage>[^<]*", "<strSendMessage>?"));
        });
        FunctionHomeActivity unread = hubLoggedInAs("13900000001", "654321");
        tap(unread, R.id.fun_face);
        // The parse failure shows as a toast and leaves the hub where it is.
        until(() -> "解析失败".equals(toast()));
        noScreenStarted(unread);
        // Puts the original handler back, so the next login sees a readable face record.
        StandInServer.route("/OneCardService.svc", card);

        // a face record: the second opening shows the stored photo
        FunctionHomeActivity holder = hubLoggedInAs("13900000001", "654321");
        tap(holder, R.id.fun_face);
        FaceByBusAgainOpenActivity again = follow(holder, FaceByBusAgainOpenActivity.class);
        // With a stored record the hub opens the second-opening screen and finishes itself.
        assertTrue(holder.isFinishing());
        Bitmap stored = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(8, stored.getWidth());
        tap(again, R.id.tv_start);
        FaceByBusOpenActivity open = follow(again, FaceByBusOpenActivity.class);
        assertEquals("确认  李四  本人操作", text(open, cn.zaldarix.app.R.id.tv_name));
        tap(open, R.id.iv_photo);
        answerPhoto(open);
        tap(open, R.id.tv_start);
        assertTrue(ShadowToast.showedToast("鉴权失败,请稍后再试"));
        assertEquals("认证失败", toast());
        noScreenStarted(open);
    }

    @Test
    public void applicationFormRefusesWhatItsChecksRefuse() throws Exception {
        BiddingElderlyCardActivity form = applicationForm();
        // Each row is name, phone, ID number and the expected toast; null marks a phone the form
        // lets through, for which the address toast is expected instead.
        String[][] cases = {
                {"", "13700000003", "371102196005205030", "请填写姓名"},
                {"钱七", "1370000", "371102196005205030", null},
                {"钱七", "23700000003", "371102196005205030", "请检查电话号码"},
                {"钱七", "137000000", "371102196005205030", "请检查电话号码"},
                {"钱七", "13700000003", "37110219600520503", "请检查身份证号"},
                {"钱七", "13700000003", "371102196005205031", "身份证号校验位不正确"},
                {"钱七", "13700000003", "371102199003031237", "该用户年龄不满60岁，无法办理敬老卡"},
                {"钱七", "13700000003", "371102196005205030", "请输入邮寄地址"},
        };
        // Every round retypes all three fields, so one round's bad value can't carry into the
        // next, and checks the latest toast after tapping next.
        for (String[] c : cases) {
            type(form, R.id.et_name, c[0]);
            type(form, R.id.et_phone, c[1]);
            type(form, R.id.et_idNumber, c[2]);
            tap(form, R.id.tv_next);
            // a 7-digit number passes unchecked, up to the address
            assertEquals(c[3] == null ? "请输入邮寄地址" : c[3], toast());
        }
        ((android.widget.RadioButton) form.findViewById(R.id.rb_btn2)).setChecked(true);
        tap(form, R.id.tv_next);
        assertEquals("请选择自取地址", toast());

        // the pickup time: 3 to 10 days ahead
        tap(form, R.id.tv_time);
        // Two days ahead is below the three-day minimum and is refused.
        pickDate(2);
        assertEquals("取卡时间不能小于3天", toast());
        tap(form, R.id.tv_time);
        // Eleven days ahead is past the upper limit; the refused date is not written into the
        // field, which stays empty.
        pickDate(11);
        assertEquals("取卡时间不能大于申办后7天", toast());
        assertEquals("", text(form, R.id.tv_time));
        tap(form, R.id.tv_time);
        pickDate(5);
        // Five days ahead is accepted and written as a ten-character date.
        assertEquals(10, text(form, R.id.tv_time).length());
        // None of the refusals started the next screen.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowSimIsoDep.class)
    public void verificationRefusesAnotherCardTypeAndAFormWithoutAFreeCard() throws Exception {
        // Tapping start with empty fields stops at the first check, the missing name.
        VerificationStartActivity start = verificationScreen();
        tap(start, R.id.tv_start);
        assertEquals("请输入用户真实姓名", toast());
        type(start, R.id.et_name, "王五");
        type(start, R.id.et_phone, "13700000002");
        type(start, R.id.et_idNumber, "371102195503083019");
        // no card held yet
        tap(start, R.id.tv_start);
        // With valid fields but no card read, start is refused as a card that can't be verified
        // online.
        assertEquals("该卡无法网上审验", toast());
        // an ordinary card
        ShadowSimIsoDep.hold(start, "lisi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该卡无法网上审验", toast());
        assertEquals("3110000000000001", text(start, R.id.tv_cardNum));
        tap(start, R.id.tv_start);
        assertEquals("该卡无法网上审验", toast());
        noScreenStarted(start);
    }

    /**
     * Logs in as the application account and turns NFC on through the shadow before opening the
     * verification screen, so the screen can take a held card.
     */
    private static VerificationStartActivity verificationScreen() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        ShadowSimIsoDep.nfcOn(hub);
        tap(hub, R.id.fun_verification);
        return follow(hub, VerificationStartActivity.class);
    }

    @Test
    public void lookupsRefuseAnUnknownPhoneAndAWrongIdNumber() throws Exception {
        QueryRecordActivity menu = recordsMenu();
        ElderlyCardQueryActivity query = followClick(menu, R.id.tv_elderlyAccount, ElderlyCardQueryActivity.class);
        type(query, R.id.et_phone, "13700000002");
        // This ID number differs from the account's registered one only in its last digits, which
        // gives the mismatch toast.
        type(query, R.id.et_idNumber, "371102195503083027");
        tap(query, R.id.tv_search);
        until(() -> "身份证号与账户信息不符".equals(toast()));
        // A phone with no account on the server gives the not-found toast instead.
        type(query, R.id.et_phone, "13700000009");
        type(query, R.id.et_idNumber, "371102195503083019");
        tap(query, R.id.tv_search);
        until(() -> "未查询到敬老卡账户".equals(toast()));
        assertEquals(null, shadowOf(query).getNextStartedActivity());

        ElderlyCardDetailActivity detail = followClick(menu, R.id.tv_bidding, ElderlyCardDetailActivity.class);
        // An empty number is refused before any request is sent.
        tap(detail, R.id.tv_search);
        assertEquals("请输入电话号码", toast());
        type(detail, R.id.et_number, "13700000003");
        tap(detail, R.id.tv_search);
        until(() -> "未查询到申办信息".equals(toast()));
        // With no application found, the info block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.cl_info).getVisibility());
    }

    /** What the review screen stores after its fee order (5002), which only the licence check's success reaches. */
    private static final String STORED_FEE_ORDER = "{\"order_no\":\"20261201100000000001\",\"user_name\":\"钱七\",\"tel_number\":\"13700000003\","
            + "\"ID_number\":\"371102196005205030\",\"Id_TradeAppPayRequest\":\"EP20261201100000000001\",\"recv_mode\":\"2\","
            + "\"RecvInfo\":\"北城社区服务站（和平街12号）\",\"Express_fee\":\"0\",\"Card_fee\":\"1000\"}";

    @Test
    public void aStoredFeeOrderThatWasNeverPaidIsQueriedAndDroppedByTheForm() throws Exception {
        // The same preferences instance the app uses, reached through the Robolectric application.
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setElderlyCardPayParam(STORED_FEE_ORDER);
        // Opening the form is enough: its payment query (9509) runs without further taps.
        applicationForm();
        // 9509 answers that no such paid order exists: the form drops the stored order, 5003 is never sent
        until(() -> prefs.getElderlyCardPayParam().isEmpty());
    }

    @Test
    public void aStoredFeeOrderIsKeptWhenItsPaymentQueryMeetsANetworkError() throws Exception {
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setElderlyCardPayParam(STORED_FEE_ORDER);
        // the card service is out of reach: the hub's and the form's payment queries both fail
        AtomicInteger queries = new AtomicInteger();
        // Every card-service request gets a 503; only the payment queries (9509) are counted, to
        // know when both have been answered.
        StandInServer.route("/OneCardService.svc", request -> {
            if (request.body.contains(">9509<")) {
                queries.incrementAndGet();
            }
            return new StandInServer.Response(503, "text/plain", "unavailable");
        });
        applicationForm();
        // Waits for the two payment queries, the hub's and the form's.
        until(() -> queries.get() == 2);
        // The pause and idle give the failure handling time to reach the main looper and run there
        // before the stored order is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A network failure must leave the stored order exactly as it was seeded.
        assertEquals(STORED_FEE_ORDER, prefs.getElderlyCardPayParam());
    }

    /** Nothing but the photo pickers was started: no next screen. */
    private static void noScreenStarted(Activity screen) {
        // Drains the queue of started activities; each one left must be an implicit intent with no
        // component, such as a photo picker, so no next screen was opened.
        for (Intent started = shadowOf(screen).getNextStartedActivity(); started != null; started = shadowOf(screen).getNextStartedActivity()) {
            assertEquals(null, started.getComponent());
        }
    }

    /**
     * Taps the view and returns the activity of the expected class that the tap started.
     */
    private static <T extends Activity> T followClick(Activity from, int id, Class<T> expected) throws InterruptedException {
        tap(from, id);
        return follow(from, expected);
    }

    /** Sets the pickup-time dialog to {@code days} from today and taps 确定. */
    private static void pickDate(int days) {
        // The target date is today plus the given days on the device clock; for 4 days this is
        // four calendar days ahead, across a month's end as needed.
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.add(java.util.Calendar.DAY_OF_MONTH, days);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.DatePicker picker = findView(dialog.getWindow().getDecorView(), android.widget.DatePicker.class, null);
        // Calendar months count from zero, as updateDate does, so the month passes through
        // unchanged.
        picker.updateDate(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH), date.get(java.util.Calendar.DAY_OF_MONTH));
        // The dialog's confirm button is found by its label; idling then runs the click's posted
        // work, such as the form's date check and toast.
        findView(dialog.getWindow().getDecorView(), Button.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <V extends View> V findView(View root, Class<V> type, String label) {
        // Matches in pre-order, the root before its children; when a label is given the match is
        // cast to TextView, so a labelled search must ask for a TextView type such as Button.
        if (type.isInstance(root) && (label == null || label.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // Searches children in order, depth first, returning the first match found.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under this root.
        return null;
    }
}
