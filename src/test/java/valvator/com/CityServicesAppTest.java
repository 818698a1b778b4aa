/*
 * Drives the app from its launcher screen under Robolectric and checks which screen each step
 * starts and what the hub then shows, against a StandInServer started once for the class.
 * nextStarted is the shared pump: it grants any pending permission request, polls for a started
 * activity and advances the main looper between real sleeps. follow asserts the started class and
 * builds that activity from the same intent. hubLoggedInAs seeds the preferences first, so the
 * splash goes to the ad and the hub instead of the welcome pager. Later assertions read static
 * login state in Constant that the flow filled in.
 */
package valvator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;
import valvator.com.activity.AdvertisingActivity;
import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.HomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.activity.StopWelcomeAct;
import valvator.com.activity.bidding.BiddingElderlyCardActivity;
import valvator.com.activity.face.FaceByBusAgainOpenActivity;
import valvator.com.activity.verification.VerificationStartActivity;
import valvator.com.bus.BusLineActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.account.BusAccountActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.stop.StopActivity;

/** The city-services app as it starts: splash, welcome, ad, the hub, its tabs and its function grid. */
@RunWith(RobolectricTestRunner.class)
public class CityServicesAppTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before all tests of this class and is not restarted between them, unlike
        // CityServicesJobsTest, which starts it before each test.
        StandInServer.start();
    }

    /** Runs the main looper (and the app's worker threads) until the screen starts another activity. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // At most 100 rounds, each sleeping 30 ms of real time and advancing the looper 100 ms, so
        // a screen has about 3 s of wall time and 10 s of looper time before the AssertionError.
        for (int i = 0; i < 100; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // 0 is PERMISSION_GRANTED; only the first permission is checked, so a request already
            // granted is not answered again, since getLastRequestedPermission keeps returning it.
            if (request != null && activity.checkSelfPermission(request.requestedPermissions[0]) != 0) {
                // the user allows what the system's dialog asks
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, which reports every requested permission as
                // granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            // getNextStartedActivity removes the intent it returns, so repeated calls from the
            // same activity each see only newer starts.
            Intent next = shadow.getNextStartedActivity();
            // Intents without a component are skipped and pumping goes on until an explicit screen
            // start appears.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // The real sleep lets the app's worker threads reach the server while the looper is
            // paused; idleFor then runs their posted results and any delayed messages, such as the
            // splash timer.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        Intent next = nextStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume with the started intent, so its extras reach the
        // new screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void saveAccount(String mobile, String password) {
        Context app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously, so the splash built
        // afterwards reads these values in its onCreate.
        app.getSharedPreferences("install_state", 0).edit().putBoolean("first_install", false).commit();
        app.getSharedPreferences("login_info", 0).edit().putString("login_user_mobile", mobile)
                .putString("login_user_password", password).commit();
    }

    public static FunctionHomeActivity hubLoggedInAs(String mobile, String password) throws InterruptedException {
        // Must come before the splash is built, because the splash decides between welcome and
        // login from these preferences.
        saveAccount(mobile, password);
        HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AdvertisingActivity ad = follow(splash, AdvertisingActivity.class);
        return follow(ad, FunctionHomeActivity.class);
    }

    @Test
    public void firstInstallShowsWelcomeThenAdThenHubWithTheNewsFeed() throws Exception {
        HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StopWelcomeAct welcome = follow(splash, StopWelcomeAct.class);
        View jump = welcome.findViewById(R.id.jump_img);
        ((ViewPager) welcome.findViewById(R.id.home_viewpg)).setCurrentItem(1);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        AdvertisingActivity ad = follow(welcome, AdvertisingActivity.class);
        FunctionHomeActivity hub = follow(ad, FunctionHomeActivity.class);

        ListView news = hub.findViewById(R.id.news_lv);
        // The ListView's adapter counts header and footer views as items, so they are subtracted;
        // for example, 2 headers, 0 footers and a count of 4 leave 2 news rows.
        int frame = news.getHeaderViewsCount() + news.getFooterViewsCount();
        // Waits up to 50 rounds until the adapter holds more than its frame, that is, until the
        // news reply has been bound.
        for (int i = 0; i < 50 && news.getAdapter().getCount() <= frame; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the stand-in's news of types 1 and 2, below the banner and grid header
        assertEquals(2, news.getAdapter().getCount() - frame);
    }

    @Test
    public void savedAccountLogsInThroughTheServerBeforeTheHub() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        // The splash's login stored the result in Constant's static fields; 1001 is the id the
        // server answers for this account.
        assertTrue(Constant.isLoginSuccess());
        assertEquals("1001", Constant.getUserId());

        ((android.widget.RadioButton) hub.findViewById(R.id.mine_btn)).setChecked(true);
        // Checking the tab commits a fragment transaction, which runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("【13800000000】", ((TextView) hub.findViewById(R.id.user_login_id)).getText().toString());
    }

    @Test
    public void savedAccountWithAWrongPasswordIsClearedAndTheAppGoesOn() throws Exception {
        saveAccount("13800000000", "wrong1");
        HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
        follow(splash, AdvertisingActivity.class);
        // The splash clears the stored password after the server refuses it, yet still moves on to
        // the ad and not to the welcome screen, because first_install is false.
        assertEquals("", splash.getSharedPreferences("login_info", 0).getString("login_user_password", ""));
    }

    @Test
    public void eachTabOpensItsFragmentAndTheHomeFeedIsAddedOnce() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        int[] tabs = {R.id.community_btn, R.id.order_btn, R.id.mine_btn, R.id.home_btn};
        // Tags follow the order of tabs; home is checked last, so returning to it shows whether
        // its feed fragment was added a second time.
        String[] tags = {"反馈入口", "订单入口", "个 人 中 心", "新 出 行"};
        for (int i = 0; i < tabs.length; i++) {
            ((android.widget.RadioButton) hub.findViewById(tabs[i])).setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = hub.getFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], shown);
            assertTrue(tags[i], shown.isAdded() && !shown.isDetached());
        }
        int feeds = 0;
        // Counts ChargingFragment instances among every fragment added, whether shown or hidden;
        // exactly 1 means the home tab reused its fragment.
        for (Fragment f : hub.getFragmentManager().getFragments()) {
            if (f instanceof valvator.com.charge.ChargingFragment) {
                feeds++;
            }
        }
        assertEquals(1, feeds);
        ListView news = hub.findViewById(R.id.news_lv);
        assertEquals(2, news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
    }

    @Test
    public void gridEntriesOpenTheirScreens() throws Exception {
        FunctionHomeActivity hub = hubLoggedInAs("13800000000", "123456");
        // Each row holds the view id, the expected activity, the extra key and its expected value;
        // a null key skips the extra check.
        Object[][] entries = {
                {R.id.fun_charging, MainActivity.class, "chargingFunDetail", "地 图 寻 桩"},
                {R.id.fun_bus, BusLineActivity.class, "busFunDetail", "路线搜索"},
                {R.id.fun_stop, StopActivity.class, "stopFunDetail", "停车主界面"},
                {R.id.fun_bidding, BiddingElderlyCardActivity.class, null, null},
                {R.id.fun_verification, VerificationStartActivity.class, null, null},
        };
        for (Object[] entry : entries) {
            hub.findViewById((Integer) entry[0]).performClick();
            // Each click's intent is consumed here, so the next entry cannot match a start left
            // over from the previous one.
            Intent next = nextStarted(hub);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[2] != null) {
                assertEquals(entry[3], next.getStringExtra((String) entry[2]));
            }
        }
        // the city card: this user has no account yet, so the server's answer leads to registration
        hub.findViewById(R.id.fun_card).performClick();
        hub.findViewById(R.id.fun_card_recharge).performClick();
        // The answer depends on the server's record for 13800000000.
        assertEquals(CardRegisterActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void cardHolderGoesToHisAccountAndFaceRidingToItsSecondOpening() throws Exception {
        // This second seeded account has a card account and a face-riding record, so both entries
        // lead to screens other than the ones 13800000000 reaches.
        FunctionHomeActivity hub = hubLoggedInAs("13900000001", "654321");
        hub.findViewById(R.id.fun_card).performClick();
        hub.findViewById(R.id.fun_card_recharge).performClick();
        assertEquals(BusAccountActivity.class.getName(), nextStarted(hub).getComponent().getClassName());

        hub.findViewById(R.id.fun_face).performClick();
        assertEquals(FaceByBusAgainOpenActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }
}
