/*
 * Robolectric tests of the car-rental screens reached from the shared hub, run against
 * StandInServer, which is started once for the class. One test logs in through
 * CityServicesAppTest's helper, switches to the account tab, and checks that each of four rows
 * starts its screen and that the screen can be built from the sent intent. The other clears the
 * session cookie, opens the account screen, and waits until the app has fetched a session and been
 * sent to the login screen.
 */
package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.net.SessionJsonRequest;
import standin.StandInServer;
import valvator.com.CityServicesAppTest;
import valvator.com.activity.FunctionHomeActivity;

/** The car rental as the app reaches it: the account tab's car rows, and its session with the server. */
@RunWith(RobolectricTestRunner.class)
public class CarRentalAppTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void accountTabCarRowsOpenTheirScreens() throws Exception {
        FunctionHomeActivity hub = CityServicesAppTest.hubLoggedInAs("13800000000", "123456");
        ((RadioButton) hub.findViewById(valvator.com.charge.R.id.mine_btn)).setChecked(true);
        // Idling the main looper lets the tab switch and its content settle before the rows are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Each row pairs a view id with the activity class its click must start.
        Object[][] rows = {
                {R.id.ac_car_order_manager, OrdersManageActivity.class},
                {R.id.ac_car_my_coupon, CouponActivity.class},
                {R.id.ac_car_my_pay, AccountInfoActivity.class},
                {R.id.ar_car_bug_count, ViolationCenterActivity.class},
        };
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            Intent next = CityServicesAppTest.nextStarted(hub);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Building and setting up the target from the received intent shows that the screen
            // starts with what the row sends.
            assertNotNull(Robolectric.buildActivity((Class<? extends android.app.Activity>) row[1], next).setup().get());
        }
    }

    @Test
    public void requestWithoutSessionGetsOneFirstAndNotLoggedInOpensLogin() throws Exception {
        SessionJsonRequest.sessionCookie = null;
        // the account screen asks for the account on opening
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        Intent login = null;
        // Polls up to 100 times. Each round sleeps 30 ms so background network work can finish,
        // then runs 100 ms of main-looper time so posted replies are handled. At most about 3 s of
        // real time passes before the asserts.
        for (int i = 0; i < 100 && login == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            login = shadowOf(screen).getNextStartedActivity();
        }
        // the session came from the server's session URL before the request went out
        assertTrue(SessionJsonRequest.sessionCookie, SessionJsonRequest.sessionCookie.startsWith("JSESSIONID="));
        assertNotNull("no login screen", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
