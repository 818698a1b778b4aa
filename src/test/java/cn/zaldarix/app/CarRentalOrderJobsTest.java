package cn.zaldarix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.net.SessionJsonRequest;
import standin.StandInServer;
import valvator.com.CityServicesAppTest;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarRentalOrderJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void noSession() {
        SessionJsonRequest.sessionCookie = null;
    }

    @Test
    public void probe() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(510);
        home.findViewById(R.id.order).performClick();
        LoginActivity login = CityServicesAppTest.follow(home, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        Thread.sleep(510);
        login.findViewById(R.id.btn_login).performClick();
        OrdersManageActivity orders = CityServicesAppTest.follow(login, OrdersManageActivity.class);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("PROBE fragments=" + orders.getSupportFragmentManager().getFragments().size());
        dump(orders.getWindow().getDecorView(), "");
    }

    static void dump(View v, String in) {
        if (v instanceof TextView && v.isShown()) System.out.println("PROBE " + in + ((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + " ");
    }
}
