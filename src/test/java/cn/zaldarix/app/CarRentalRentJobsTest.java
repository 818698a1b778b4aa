/*
 * Drives the app's city choice, customer service, registration, password reset, new-device login,
 * takeover by another login, profile and picture upload, hour and day renting, store reservation
 * and payment screens under Robolectric with a paused main looper. freshInstall starts the
 * StandInServer and clears the session cookie and MyApplication's static city and location fields,
 * so each test begins like a first launch. until polls a condition while running the looper, tap
 * waits out the app's 500 ms tap filter before clicking, and find, shows, texts and dialogButton
 * read what screens and dialogs show. SMS codes are read back from SmsBackend, gallery picks are
 * answered through the Gallery provider, and text is also used by CarRentalOrderJobsTest.
 */
package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.activity.CitiesActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.login.AuthenticateActivity;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.person.MimeActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveOrderSuccessActivity;
import cn.zaldarix.app.net.SessionJsonRequest;
import standin.SmsBackend;
import standin.StandInServer;
import valvator.com.CityServicesAppTest;

/** The car rental's jobs of cities, account, renting by the hour or day, reserving and paying. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarRentalRentJobsTest {

    @Before
    public void freshInstall() throws Exception {
        StandInServer.start();
        SessionJsonRequest.sessionCookie = null;
        // The city and location fields are static and outlive a test. Nulling them and giving
        // cityInfo a new City makes the home screen settle its city afresh instead of keeping the
        // previous test's choice.
        MyApplication.selectedCity = null;
        MyApplication.currentCity = null;
        MyApplication.location = null;
        MyApplication.cityInfo = new cn.zaldarix.app.bean.City();
    }

    /**
     * Checks the condition up to 301 times. Before each of the 300 rounds it sleeps 30 ms of real
     * time, letting other threads such as network replies run, then lets the paused main looper
     * run 100 ms of its tasks; that is at most about 9 s of sleeping. If the condition is still
     * false at the end, assertTrue fails with the what text.
     */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** A tap as the user makes it: BaseActivity drops taps closer than 500 ms to the last one. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping 510 ms keeps every tap outside the 500 ms window, at half a second per tap.
        // idle then runs what the click posted for now; delayed work is left to until.
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Same search as in the order tests, but the text is compared after trimming. A hidden view
     * cuts off its subtree, and the first match in child order wins.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // a dialog's text may be indented with leading spaces or tabs
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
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
     * Flattens the texts of all visible views under view into one string in depth-first order,
     * each TextView's text preceded by a bar. A hidden subtree gives the empty string. Here it
     * only feeds a failure message that shows what the screen held.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder all = new StringBuilder(view instanceof TextView ? "|" + ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /**
     * String.valueOf turns the toast's CharSequence into a String for equals and startsWith, and
     * gives the text null when no toast has shown.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The code of the last SMS the phone got, as the user reads it. */
    private static String smsCode(String phone) throws InterruptedException {
        // Waits until SmsBackend holds a message for this phone, then reads the message again and
        // takes its first run of six digits. A message with no such run fails assertTrue.
        until("SMS sent to " + phone, () -> SmsBackend.lastMessage(phone) != null);
        Matcher m = Pattern.compile("\\d{6}").matcher(SmsBackend.lastMessage(phone));
        assertTrue(m.find());
        return m.group();
    }

    /**
     * A shorter name for CityServicesAppTest.follow.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        return CityServicesAppTest.follow(from, expected);
    }

    // ---- the menu and its cities

    @Test
    public void menuCityIsChosenFromTheHotCitiesAndTheLocatedCity() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The city label on the home screen opens the city list.
        tap(home.findViewById(R.id.tv_city));
        CitiesActivity cities = follow(home, CitiesActivity.class);
        // Waits for a hot city, seven rows in the city list and the located city's name all at
        // once.
        until("hot cities, list and located city shown", () -> shows(cities, "威海市")
                && ((ListView) cities.findViewById(R.id.listview_cities)).getAdapter().getCount() == 7
                && shows(cities, "济南市"));
        // Only the hot-city grid gl_container is searched, so the same name appearing in the list
        // below cannot be tapped by mistake.
        tap(find(cities.findViewById(R.id.gl_container), "青岛市"));
        assertTrue(cities.isFinishing());
        // Pausing and resuming the home screen makes it read the chosen city.
        controller.pause().resume();
        assertEquals("青岛市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // A hot city's id lands on MyApplication.currentCity; choosing the located city further
        // down sets cityInfo instead.
        assertEquals("370200", MyApplication.currentCity.cityId);
        // the chosen city's car is listed, though the location lies in 济南市
        tap(home.findViewById(R.id.bt_wyzc));
        DividTimeRentalActivity2 qingdao = follow(home, DividTimeRentalActivity2.class);
        until("the chosen city's car listed", () -> shows(qingdao, "荣威ERX5"));

        // the located city (the location setting: 济南市) is the list's own entry
        tap(home.findViewById(R.id.tv_city));
        CitiesActivity again = follow(home, CitiesActivity.class);
        // R.id.tv_city here is the cities screen's own row for the located city, not the home
        // screen's label with the same id.
        TextView located = again.findViewById(R.id.tv_city);
        until("located city shown", () -> ((ListView) again.findViewById(R.id.listview_cities)).getAdapter().getCount() == 7
                && "济南市".equals(located.getText().toString()));
        tap(again.findViewById(R.id.rl_current_city));
        controller.pause().resume();
        assertEquals("济南市", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        // The located city's id is checked on cityInfo.
        assertEquals("370100", MyApplication.cityInfo.cityId);
        tap(home.findViewById(R.id.bt_wyzc));
        DividTimeRentalActivity2 jinan = follow(home, DividTimeRentalActivity2.class);
        // The list now serves the located city: its car shows, and the other city's car does not.
        until("the located city's cars listed", () -> shows(jinan, "北汽EV200") && !shows(jinan, "荣威ERX5"));
    }

    // ---- customer service, version and agreement

    @Test
    public void customerServiceCallsOutAndShowsTheAgreement() throws Exception {
        MimeActivity me = Robolectric.buildActivity(MimeActivity.class).setup().get();
        tap(me.findViewById(R.id.itemview_contact_waitress));
        WaitressActivity contact = follow(me, WaitressActivity.class);
        tap(contact.findViewById(R.id.rl_phone_togo));
        // ShadowActivity only records the started intent, so no call is made. The intent is
        // checked for ACTION_CALL and the service number.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        tap(contact.findViewById(R.id.tv_protocol));
        ProtocolActivity protocol = follow(contact, ProtocolActivity.class);
        TextView text = protocol.findViewById(R.id.tv_protocol);
        // The agreement text loads after the screen opens, so the test waits for its heading.
        until("agreement shown", () -> text.getText().toString().startsWith("用户协议"));
    }

    // ---- register, forgot password, new device, logged in elsewhere

    @Test
    public void registerWithTheSmsCodeThenLogInWithTheNewAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_regist));
        RegistStepOneActivity regist = follow(login, RegistStepOneActivity.class);
        type(regist, R.id.et_phone, "13700001111");
        // Asking for the code makes the server send an SMS, and smsCode reads it back from
        // SmsBackend the way the user would read the phone.
        tap(regist.findViewById(R.id.btn_get_valid_code));
        String code = smsCode("13700001111");
        type(regist, R.id.et_valid_code, code);
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_pwd_confirm, "abc123");
        ((android.widget.CompoundButton) regist.findViewById(R.id.cb_agree)).setChecked(true);
        tap(regist.findViewById(R.id.btn_next));
        // A successful registration moves on to the papers screen and shows the success toast.
        follow(regist, AuthenticateActivity.class);
        assertEquals("注册成功！", toast());

        // a fresh start logs in with the new account
        SessionJsonRequest.sessionCookie = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_phone, "13700001111");
        type(again, R.id.et_pwd, "abc123");
        tap(again.findViewById(R.id.btn_login));
        until("logged in", () -> "登录成功！".equals(toast()));
    }

    @Test
    public void forgotPasswordSetsANewOneAndTheOldIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forget_pwd));
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone, "13800000000");
        tap(forget.findViewById(R.id.btn_get_valid_code));
        type(forget, R.id.et_valid_code, smsCode("13800000000"));
        type(forget, R.id.et_pwd, "pass2024");
        type(forget, R.id.et_pwd_confirm, "pass2024");
        tap(forget.findViewById(R.id.btn_next));
        // The reset reports success in a dialog, not a toast, so the wait looks for the text among
        // the showing dialogs.
        until("reset done", () -> dialogButton("密码修改成功") != null);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_phone, "13800000000");
        type(again, R.id.et_pwd, "123456");
        tap(again.findViewById(R.id.btn_login));
        // startsWith allows more text after the wrong-password message.
        until("old password refused", () -> toast().startsWith("密码输入错误"));
        type(again, R.id.et_pwd, "pass2024");
        tap(again.findViewById(R.id.btn_login));
        until("new password taken", () -> "登录成功！".equals(toast()));
    }

    @Test
    public void newDeviceIsConfirmedWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13600000000");
        type(login, R.id.et_pwd, "qwe789");
        tap(login.findViewById(R.id.btn_login));
        ValidPhoneActivity valid = follow(login, ValidPhoneActivity.class);
        // The test expects this account's login on a fresh install to stop at ValidPhoneActivity,
        // whose button leads on to the code screen.
        tap(valid.findViewById(R.id.btn));
        // the code screen sends the code as it opens
        InputValidCodeActivity input = follow(valid, InputValidCodeActivity.class);
        type(input, R.id.et_valid_code, smsCode("13600000000"));
        tap(input.findViewById(R.id.btn_login));
        // Success is judged by login_user being stored in the app's preferences. The toast in the
        // message is read once, when the string is built before the wait, not at the moment of
        // failure.
        until("logged in: " + toast(), () -> !feezu.wcz_lib.tools.SPUtils.getString(input, "login_user", "").isEmpty());

        // the device is now the user's own: a plain log-in goes through
        SessionJsonRequest.sessionCookie = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_phone, "13600000000");
        type(again, R.id.et_pwd, "qwe789");
        tap(again.findViewById(R.id.btn_login));
        until("logged in", () -> "登录成功！".equals(toast()));
    }

    @Test
    public void loggedInElsewhereOffersLogInAgainOrANewPassword() throws Exception {
        MimeActivity me = loggedIn("13800000000", "123456");
        // The first session's cookie is kept so the me page can later act as the first phone
        // again.
        String first = SessionJsonRequest.sessionCookie;
        // the same user logs in on another phone (a session of its own)
        SessionJsonRequest.sessionCookie = null;
        // The stored cookie is blanked as well as the static one, so the second login makes a
        // session of its own instead of reusing the first.
        feezu.wcz_lib.tools.SPUtils.saveString(me, "cookie", "");
        loggedIn("13800000000", "123456");
        // Putting the first cookie back makes the following requests use the session that the
        // second login displaced.
        SessionJsonRequest.sessionCookie = first;

        tap(me.findViewById(R.id.itemview_my_account));
        // The account screen opens first; its request with the displaced session leads on to
        // BeenLogoutActivity, which is followed from it.
        BeenLogoutActivity kicked = follow(CityServicesAppTest.follow(me,
                cn.zaldarix.app.activity.person.AccountInfoActivity.class), BeenLogoutActivity.class);
        assertNotNull(dialogButton("您的账号已在其他设备登录，如非本人操作，请及时修改密码"));
        // The change-password button in the notice dialog leads to the reset screen.
        tap(dialogButton("修改密码"));
        assertNotNull(follow(kicked, ForgetPwdActivity.class));
    }

    /**
     * Searches the dialogs ShadowDialog has recorded from newest to oldest, skipping any that are
     * no longer showing, and returns the first visible TextView with this trimmed text. Despite
     * the name it matches any dialog text, such as a title or message; null when none shows it.
     */
    private static View dialogButton(String text) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Logs any account in and returns a fresh me page. A refused login leaves the screen open, so
     * the wait fails with the message logged in.
     */
    private static MimeActivity loggedIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        tap(login.findViewById(R.id.btn_login));
        until("logged in", login::isFinishing);
        return Robolectric.buildActivity(MimeActivity.class).setup().get();
    }

    // ---- personal centre, profile and avatar, identity review

    @Test
    public void profileShowsTheUsersDataAndOpensThePapersUpload() throws Exception {
        loggedIn("13500000000", "zxc456");
        // A second me page is built because the one loggedIn returns is not kept.
        MimeActivity me = Robolectric.buildActivity(MimeActivity.class).setup().get();
        tap(me.findViewById(R.id.rl_head2));
        cn.zaldarix.app.activity.person.ProfileActivity profile = follow(me, cn.zaldarix.app.activity.person.ProfileActivity.class);
        until("profile shown", () -> "赵七".equals(text(profile, R.id.tv_username_value)));
        // The profile shows the phone masked in its middle four digits.
        assertEquals("135****0000", text(profile, R.id.tv_phone_value));
        // no papers yet: the row opens the upload, whose button waits for both photos
        assertEquals("资料不全", text(profile, R.id.tv_idcard_status));
        // With no papers yet, the ID row is enabled and opens the upload.
        assertTrue(profile.findViewById(R.id.rl_id_card).isEnabled());
        tap(profile.findViewById(R.id.rl_id_card));
        AuthenticateActivity papers = follow(profile, AuthenticateActivity.class);
        // With no photos picked, the done button starts disabled.
        assertFalse(papers.findViewById(R.id.btn_done).isEnabled());
    }

    /** The phone's gallery (the media provider), as ChargingJobsTest's: pictures found by their content URI. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static and shared between tests; the test that uses it clears it first. A picture's URI
         * ends with its 1-based position in this list.
         */
        static final java.util.List<java.io.File> PICTURES = new java.util.ArrayList<>();

        static android.net.Uri add(java.io.File dir, int color) throws java.io.IOException {
            // The file is named before it is added. For the first picture the file is IMG_0.jpg,
            // the list then has size 1, and the URI ends in 1; of subtracts 1 to find it again.
            java.io.File file = new java.io.File(dir, "IMG_" + PICTURES.size() + ".jpg");
            // A small bitmap of a single colour is enough, and the different colours keep each
            // picture distinct.
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            PICTURES.add(file);
            return android.net.Uri.parse("content://media/external/images/media/" + PICTURES.size());
        }

        private static java.io.File of(android.net.Uri uri) {
            return PICTURES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query gets one row holding the file's path in the DATA column, whatever
            // columns or selection were asked for.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {of(uri).getPath()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            // The picture is opened read-only for screens that read the URI's content directly.
            return android.os.ParcelFileDescriptor.open(of(uri), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report no rows.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
    }

    /** Answers the gallery request the screen has just made with the picture. */
    private static void picked(Activity screen, android.net.Uri picture) {
        // The screen's next activity started for a result must be the ACTION_PICK gallery request.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // RESULT_OK is delivered with the picture's URI as data, and the looper then runs the
        // screen's result handling.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popupView(int id) {
        // Finds a view in the latest popup window recorded for the application, such as the
        // picture source menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void avatarAndPapersFromTheGalleryAreUploadedAndThePapersWaitForReview() throws Exception {
        loggedIn("13500000000", "zxc456");
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.PICTURES.clear();
        // the phone's storage, where the screens keep the scaled pictures they upload
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MimeActivity me = Robolectric.buildActivity(MimeActivity.class).setup().get();
        tap(me.findViewById(R.id.rl_head2));
        cn.zaldarix.app.activity.person.ProfileActivity profile = follow(me, cn.zaldarix.app.activity.person.ProfileActivity.class);
        until("profile shown", () -> "赵七".equals(text(profile, R.id.tv_username_value)));

        // the head: a picture from the gallery, shown and uploaded (uploadPicUrl)
        android.graphics.drawable.Drawable before = ((android.widget.ImageView) profile.findViewById(R.id.civ_head)).getDrawable();
        tap(profile.findViewById(R.id.civ_head));
        // The avatar popup's new_03_pop_editor item starts the gallery pick.
        tap(popupView(R.id.new_03_pop_editor));
        // The picture is written into the profile's cache dir, and its colour only has to differ
        // from the others.
        picked(profile, Gallery.add(profile.getCacheDir(), 0xff3366aa));
        android.graphics.drawable.Drawable head = ((android.widget.ImageView) profile.findViewById(R.id.civ_head)).getDrawable();
        assertTrue(head instanceof android.graphics.drawable.BitmapDrawable);
        // A new BitmapDrawable, different from the one before, shows the picked picture is on
        // screen before the upload answers.
        assertNotSame(before, head);
        until("head uploaded", () -> "恭喜您，成功上传头像！".equals(toast()));

        // the papers: ID card and licence from the gallery, both sent at once (uploadIdPics)
        tap(profile.findViewById(R.id.rl_id_card));
        AuthenticateActivity papers = follow(profile, AuthenticateActivity.class);
        tap(papers.findViewById(R.id.iv_camera_4id));
        tap(popupView(R.id.btn_to_gallery));
        picked(papers, Gallery.add(profile.getCacheDir(), 0xffaa6633));
        // With only the ID card picked, done stays disabled; it turns enabled once the licence is
        // picked too.
        assertFalse(papers.findViewById(R.id.btn_done).isEnabled());
        tap(papers.findViewById(R.id.iv_camera_4drivecard));
        tap(popupView(R.id.btn_to_gallery));
        picked(papers, Gallery.add(profile.getCacheDir(), 0xff33aa66));
        assertTrue(papers.findViewById(R.id.btn_done).isEnabled());
        tap(papers.findViewById(R.id.btn_done));
        // The identity notice dialog appears once both papers have been sent.
        until("papers sent", () -> dialogButton("身份认证提醒") != null);

        // USER_DETAIL now shows them under review
        cn.zaldarix.app.activity.person.ProfileActivity again = Robolectric.buildActivity(cn.zaldarix.app.activity.person.ProfileActivity.class).setup().get();
        // A new profile screen loads the user's details again and shows 待审核 (awaiting review),
        // with the ID row disabled.
        until("under review", () -> "待审核".equals(text(again, R.id.tv_idcard_status)));
        assertFalse(again.findViewById(R.id.rl_id_card).isEnabled());
    }

    // ---- rent by the hour or day

    /** Clicks the list row that shows the text (the row is the list's direct child). */
    private static void tapRow(Activity screen, String text) throws InterruptedException {
        // Climbs from the matched text to the view whose parent is the RecyclerView, which is the
        // row itself. The text must be shown inside a RecyclerView, or the climb runs off the view
        // tree.
        View view = find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Also used by CarRentalOrderJobsTest. The view with this id must be a TextView, or the cast
     * fails.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger drag of dy pixels over the view, in small moves, then let go. */
    private static void drag(View view, int dy) throws InterruptedException {
        // Moves in 5-pixel steps 10 ms apart: dy of -60 gives 12 moves from y 200 down to 140,
        // then the release at 140 at 500 ms. A dy that is not a multiple of 5 still ends at 200 +
        // dy through the release.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= Math.abs(dy) / 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 10, 200 + Integer.signum(dy) * i * 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        // Twenty rounds of a 30 ms sleep and a looper idle run what the release posted while the
        // wheel settles.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 我要租车 from the menu, once the three cars near the location are listed */
    private static DividTimeRentalActivity2 carsNearTheLocation(HomeActivity home) throws Exception {
        // Returns the list only once the three cars near the location show.
        tap(home.findViewById(R.id.bt_wyzc));
        DividTimeRentalActivity2 list = follow(home, DividTimeRentalActivity2.class);
        until("cars near the location listed", () -> shows(list, "北汽EV200") && shows(list, "大众朗逸") && shows(list, "长安奔奔"));
        return list;
    }

    @Test
    public void rentByTheHourFromTheListCreatesTheOrderToPay() throws Exception {
        loggedIn("13300000000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DividTimeRentalActivity2 list = carsNearTheLocation(home);
        // The other city's car is not listed near the location.
        assertFalse(shows(list, "荣威ERX5"));
        // sorted by price the cheapest (长安奔奔, ¥12.00 an hour) comes first
        tap(list.findViewById(R.id.mrl_colligate));
        // The sort menu is a popup, and its prl_price row sorts by price.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.prl_price));
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.my_recycler);
        // Only the first row is searched, so the cheapest car must come first.
        until("sorted by price", () -> rows.getChildCount() > 0 && find(rows.getChildAt(0), "长安奔奔") != null);
        tapRow(list, "北汽EV200");
        DivideCarDetailActivity2 car = follow(list, DivideCarDetailActivity2.class);
        // two hours (rentTime) at 15.00, insurance 10.00; the deposit the user paid (BailActivity) waives the car's 500.00
        until("price shown", () -> "¥40.00".equals(text(car, R.id.tv_total_price)));
        assertEquals("¥30.00", text(car, R.id.car_price));
        assertEquals("已免", text(car, R.id.car_cash_price));
        // The first child of car_cost_rl is the label of the insurance row.
        assertEquals("不计免赔险", ((TextView) ((ViewGroup) car.findViewById(R.id.car_cost_rl)).getChildAt(0)).getText().toString());
        // return at another station, chosen on the map's station picker
        tap(car.findViewById(R.id.in_return_car_station_click));
        CarOrStationLocActivity2 stations = follow(car, CarOrStationLocActivity2.class);
        tap(stations.findViewById(R.id.rl_change_station));
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Dragging the wheel 60 pixels up moves the pick off the current station.
        drag(picker.findViewById(R.id.pv_station_list), -60);
        tap(picker.findViewById(R.id.tv_sure1));
        // 泉城广场 is the pick-up station's name, so once it is gone from the return field another
        // station has been taken.
        until("return station taken", () -> !text(car, R.id.in_return_car_station).contains("泉城广场"));
        String returnStation = text(car, R.id.in_return_car_station);
        tap(car.findViewById(R.id.commit));
        until("order confirmation shown", () -> dialogButton("确认下单") != null);
        // The confirmation dialog must show the same ¥40.00 total as the detail screen.
        assertNotNull(dialogButton("¥40.00"));
        tap(dialogButton("确认下单"));
        DividTimePayActivity pay = follow(car, DividTimePayActivity.class);
        assertEquals("\uffe540.00", text(pay, R.id.tv_amount));
    }

    @Test
    public void manualGearFilterNarrowsTheHourListToItsOnlyPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DividTimeRentalActivity2 list = carsNearTheLocation(home);
        // 手动挡 sends transmission 00: of the seed cars only 长安奔奔 has a manual gear
        tap(list.findViewById(R.id.mrl_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // cb_hand is the manual-gear box, applied with tv_sure.
        tap(filter.findViewById(R.id.cb_hand));
        tap(filter.findViewById(R.id.tv_sure));
        until("filtered", () -> shows(list, "长安奔奔") && !shows(list, "北汽EV200") && !shows(list, "大众朗逸"));
        // one car is less than a page of 15: the list ends there and asks for no next page
        until("end of the list shown", () -> shows(list, "没有更多车辆信息"));
    }

    @Test
    public void rejectedPriceRangeIsNotUsedByTheNextSort() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DividTimeRentalActivity2 list = carsNearTheLocation(home);
        // a lowest price above the highest is refused; the user cancels the filter and sorts by price
        tap(list.findViewById(R.id.mrl_filter));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) filter.findViewById(R.id.et_min_price)).setText("20");
        ((TextView) filter.findViewById(R.id.et_max_price)).setText("10");
        // A minimum of 20 above a maximum of 10 is refused with a toast when applied.
        tap(filter.findViewById(R.id.tv_sure));
        assertEquals("价格区间输入错误，请重新输入", toast());
        // Cancel closes the filter without using the refused range, so the price sort that follows
        // must list all three cars.
        tap(filter.findViewById(R.id.tv_cancel));
        tap(list.findViewById(R.id.mrl_colligate));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.prl_price));
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.my_recycler);
        until("all cars sorted by price", () -> rows.getChildCount() > 0 && find(rows.getChildAt(0), "长安奔奔") != null
                && shows(list, "北汽EV200") && shows(list, "大众朗逸"));
    }

    @Test
    public void nightPackageListsItsPriceAndTheCarTakesThePackageTimes() throws Exception {
        loggedIn("13800000000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.taocan));
        cn.zaldarix.app.activity.discount.DiscountActivity packages = follow(home, cn.zaldarix.app.activity.discount.DiscountActivity.class);
        tap(packages.findViewById(R.id.discount_night));
        DividTimeRentalActivity2 list = follow(packages, DividTimeRentalActivity2.class);
        // ¥39.00 is the night package price shown on the car's row.
        until("package cars listed", () -> shows(list, "北汽EV200") && shows(list, "¥39.00"));
        tapRow(list, "北汽EV200");
        DivideCarDetailActivity2 car = follow(list, DivideCarDetailActivity2.class);
        // the package price and one insurance; the deposit is waived by the user's paid one
        until("package price shown", () -> "¥49.00".equals(text(car, R.id.tv_total_price)));
        // The rent line holds the package price alone. The 10.00 insurance brings the total to
        // ¥49.00.
        assertEquals("¥39.00", text(car, R.id.car_price));
    }

    @Test
    public void mapShowsTheCarsNearTheLocation() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.use));
        cn.zaldarix.app.activity.divid.DividTimeMapActivity2 map = follow(home, cn.zaldarix.app.activity.divid.DividTimeMapActivity2.class);
        // The window-focus callback is called directly, since nothing in the test gives the
        // activity's window focus.
        map.onWindowFocusChanged(true);
        // the cars near the location are drawn as markers on the map (the stand-in map keeps its overlays)
        com.baidu.mapapi.map.BaiduMap baiduMap = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapview)).getMap();
        // overlays is a private field of BaiduMap, so reflection reads it; a non-empty list means
        // markers were added.
        java.lang.reflect.Field overlays = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        until("cars on the map", () -> {
            try {
                return !((java.util.List<?>) overlays.get(baiduMap)).isEmpty();
            } catch (IllegalAccessException e) {
                // The checked exception cannot leave the lambda, so it is rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
    }

    // ---- reserve at a store

    @Test
    public void reserveAStoreCarByTheDayShowsTheOrderAndTheStoreOnTheMap() throws Exception {
        loggedIn("13300000000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // a car list opened before leaves the position known: the store list is asked for at once
        tap(home.findViewById(R.id.taocan));
        cn.zaldarix.app.activity.discount.DiscountActivity packages = follow(home, cn.zaldarix.app.activity.discount.DiscountActivity.class);
        tap(packages.findViewById(R.id.discount_night));
        DividTimeRentalActivity2 night = follow(packages, DividTimeRentalActivity2.class);
        until("package cars listed", () -> shows(night, "北汽EV200"));
        // The book button's screen is not followed; the intent it started is taken from home and
        // the activity is built by hand below.
        tap(home.findViewById(R.id.book));
        // its answer can come before the list has laid out (and made its footer)
        ActivityController<DividTimeRentalActivity2> reserve = Robolectric.buildActivity(DividTimeRentalActivity2.class,
                CityServicesAppTest.nextStarted(home)).create();
        DividTimeRentalActivity2 list = reserve.get();
        // Only create has run, so the store list must answer with more than one item before start,
        // resume and visible lay the list out.
        until("store list answered", () -> ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.my_recycler)).getAdapter().getItemCount() > 1);
        reserve.start().resume().visible();
        // 没有更多车型信息 (no more car types) is the list's footer, shown once the whole list has loaded.
        until("store car types listed", () -> shows(list, "丰田卡罗拉") && shows(list, "别克GL8") && shows(list, "没有更多车型信息"));
        tapRow(list, "丰田卡罗拉");
        ReserveCarDetailActivity car = follow(list, ReserveCarDetailActivity.class);
        // The price is read once it shows as a yuan amount, whatever its value.
        until("price shown", () -> text(car, R.id.tv_total_price).startsWith("¥"));
        // the row of the optional deductible waiver's price is named for it
        assertEquals("不计免赔险", ((TextView) ((ViewGroup) car.findViewById(R.id.car_cost_rl)).getChildAt(0)).getText().toString());
        // The total is taken from the screen, then expected again inside the confirmation dialog.
        String total = text(car, R.id.tv_total_price);
        tap(car.findViewById(R.id.commit));
        until("order confirmation shown", () -> dialogButton("确认下单") != null);
        assertNotNull(dialogButton(total));
        tap(dialogButton("确认下单"));
        ReserveOrderSuccessActivity done = follow(car, ReserveOrderSuccessActivity.class);
        assertEquals("丰田卡罗拉", text(done, R.id.tv_car_type));
        // The success screen names the store the car type belongs to.
        assertEquals("泉城路门店", text(done, R.id.tv_shop_name_value));
        assertEquals("济南市历下区泉城路180号", text(done, R.id.tv_shop_addr_value));
        tap(done.findViewById(R.id.rl_shop_name));
        CarOrStationLocActivity2 map = follow(done, CarOrStationLocActivity2.class);
        // The store map opens with type 1 and the store's latitude, both as string extras.
        assertEquals("1", map.getIntent().getStringExtra("type"));
        assertEquals("36.6645", map.getIntent().getStringExtra("latitude"));
    }

    // ---- pay

    /** The logged-in user rents the car by the hour from the list and submits: the pay screen. */
    private static DividTimePayActivity orderToPay(String carName) throws InterruptedException {
        // Takes the car's own total with no sort or station change and confirms it. The user must
        // already be logged in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.bt_wyzc));
        DividTimeRentalActivity2 list = follow(home, DividTimeRentalActivity2.class);
        until("cars listed", () -> shows(list, carName));
        tapRow(list, carName);
        DivideCarDetailActivity2 car = follow(list, DivideCarDetailActivity2.class);
        until("price shown", () -> text(car, R.id.tv_total_price).startsWith("¥"));
        tap(car.findViewById(R.id.commit));
        until("order confirmation shown", () -> dialogButton("确认下单") != null);
        tap(dialogButton("确认下单"));
        return follow(car, DividTimePayActivity.class);
    }

    private static void payWith(DividTimePayActivity pay, int channel) throws InterruptedException {
        // A channel row is tapped before commit so the payment goes out with that channel.
        tap(pay.findViewById(channel));
        tap(pay.findViewById(R.id.btn_commit));
    }

    @Test
    public void payByBalanceAfterAlipayAndUnionPayLeaveItUnpaid() throws Exception {
        loggedIn("13300000000", "123456");
        DividTimePayActivity pay = orderToPay("北汽EV200");
        assertEquals("\uffe540.00", text(pay, R.id.tv_amount));
        // The channel rows become visible only after the pay screen has loaded its options.
        until("channels shown", () -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE
                && pay.findViewById(R.id.rl_unionpay).getVisibility() == View.VISIBLE);

        payWith(pay, R.id.rl_alipay);
        // Alipay answers not paid through a 支付失败 (payment failed) dialog, which 确定 dismisses.
        until("Alipay answers not paid", () -> dialogButton("支付失败") != null);
        tap(dialogButton("确定"));
        payWith(pay, R.id.rl_unionpay);
        // Without the UnionPay plugin installed, a dialog offers to install it; 取消 declines, and
        // the order stays unpaid.
        until("UnionPay plugin missing", () -> dialogButton("完成购买需要安装银联支付控件，是否安装？") != null);
        tap(dialogButton("取消"));

        payWith(pay, R.id.rl_balance_pay);
        // The balance payment goes through and opens the order's detail.
        follow(pay, cn.zaldarix.app.activity.order.OrderDetailActivity.class);

        // the balance went down by the 40.00 paid, and the order is paid among those in progress
        MimeActivity me = Robolectric.buildActivity(MimeActivity.class).setup().get();
        tap(me.findViewById(R.id.itemview_my_account));
        cn.zaldarix.app.activity.person.AccountInfoActivity account = follow(me, cn.zaldarix.app.activity.person.AccountInfoActivity.class);
        // ￥160.00 is what remains after the 40.00 payment.
        until("balance lowered", () -> "￥160.00".equals(text(account, R.id.tv_money_can_get_value)));
        tap(me.findViewById(R.id.itemview_order_manage));
        cn.zaldarix.app.activity.order.OrdersManageActivity orders = follow(me, cn.zaldarix.app.activity.order.OrdersManageActivity.class);
        // Tab 0 holds the orders in progress.
        tap(((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(0));
        // The failure message carries the screen's texts as they were when until was called,
        // joined by bars.
        until("paid order in progress" + texts(orders.getWindow().getDecorView()), () -> shows(orders, "¥40.00") && shows(orders, "已付金额:") && shows(orders, "北汽EV200"));
    }

    // ---- rules and mistakes

    @Test
    public void wrongCodesAreRefused() throws Exception {
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        type(regist, R.id.et_phone, "13700002222");
        tap(regist.findViewById(R.id.btn_get_valid_code));
        String code = smsCode("13700002222");
        // Types a six-digit code sure to differ from the one sent: 000000, or 111111 when the sent
        // code happens to be 000000.
        type(regist, R.id.et_valid_code, code.equals("000000") ? "111111" : "000000");
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_pwd_confirm, "abc123");
        ((android.widget.CompoundButton) regist.findViewById(R.id.cb_agree)).setChecked(true);
        tap(regist.findViewById(R.id.btn_next));
        until("register code refused", () -> "验证码错误".equals(toast()));
        // A refused code leaves the registration screen open.
        assertFalse(regist.isFinishing());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_phone, "13800000000");
        tap(forget.findViewById(R.id.btn_get_valid_code));
        String resetCode = smsCode("13800000000");
        // The same wrong-code rule is used for the reset screen.
        type(forget, R.id.et_valid_code, resetCode.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_pwd, "pass2024");
        type(forget, R.id.et_pwd_confirm, "pass2024");
        tap(forget.findViewById(R.id.btn_next));
        until("reset code refused", () -> "验证码错误".equals(toast()));
    }

    @Test
    public void shortBalanceIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        // 王五 on his own phone: balance 20.00, no deposit paid, so the car's deposit is due too
        feezu.wcz_lib.tools.SPUtils.saveString(RuntimeEnvironment.getApplication(), "device_id", "phone-of-wang-wu");
        loggedIn("13600000000", "qwe789");
        DividTimePayActivity pay = orderToPay("北汽EV200");
        // ￥540.00 is the 40.00 order plus the car's 500.00 deposit, which is due because no
        // deposit has been paid.
        assertEquals("\uffe5540.00", text(pay, R.id.tv_amount));
        payWith(pay, R.id.rl_balance_pay);
        until("short balance refused", () -> "余额不足，请选择其他支付方式".equals(toast()));
        assertFalse(pay.isFinishing());
        // Nothing was started from the pay screen, so no next screen opened.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void registerAndResetCheckTheInputBeforeAnyRequest() throws Exception {
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        ((android.widget.CompoundButton) regist.findViewById(R.id.cb_agree)).setChecked(true);
        // Each row holds phone, code, password, confirmation and the expected toast. The cases run
        // from all fields empty through a seven-digit phone, a three-character password and
        // mismatched passwords to a two-digit code.
        String[][] cases = {
                {"", "", "", "", "请填写完整信息"},
                {"1370000", "123456", "abc123", "abc123", "请输入正确的手机号码"},
                {"13700003333", "123456", "ab1", "ab1", "请填写6~16位的密码"},
                {"13700003333", "123456", "abc123", "abc124", "两次密码输入不一致,请重新输入"},
                {"13700003333", "12", "abc123", "abc123", "请填写正确的验证码"},
        };
        for (String[] c : cases) {
            type(regist, R.id.et_phone, c[0]);
            type(regist, R.id.et_valid_code, c[1]);
            type(regist, R.id.et_pwd, c[2]);
            type(regist, R.id.et_pwd_confirm, c[3]);
            tap(regist.findViewById(R.id.btn_next));
            // The joined row is the assertion message, naming the failing case.
            assertEquals(String.join("/", c), c[4], toast());
        }
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_phone, "13800000000");
        // 12a is refused as not six digits, before the passwords are compared.
        type(forget, R.id.et_valid_code, "12a");
        type(forget, R.id.et_pwd, "pass2024");
        type(forget, R.id.et_pwd_confirm, "pass2024");
        tap(forget.findViewById(R.id.btn_next));
        assertEquals("请输入6位数字的验证码", toast());
        type(forget, R.id.et_valid_code, "123456");
        // With a valid code, the different confirmation is the next thing refused.
        type(forget, R.id.et_pwd_confirm, "pass2025");
        tap(forget.findViewById(R.id.btn_next));
        assertEquals("两次输入密码不一致,请重试", toast());
        // The sleep leaves time for any request that did go out to return and set a cookie.
        Thread.sleep(300);
        // no request went out: a first request would have fetched a session
        assertNull(SessionJsonRequest.sessionCookie);
    }
}
