/*
 * Runs the identity SDK under Robolectric with the app's own MyApplication, against the local
 * server that StandInServer starts once for the class. One test follows the handshake the app
 * starts: a salt is issued, sdk/sdkAuth is refused, and phoneAuth then answers code -1 with a
 * toast and starts no screen. Two tests send requests through the SDK's HttpRequestInterceptor
 * into a capturing interceptor to check the signing headers. The last test checks that a non-200
 * reply becomes an ApiV2Error. The tests share static state such as UserPlatformConstants.salt,
 * which one of them overwrites.
 */
package com.pingan.nanjingcert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garneren.business.user.platform.module.PlatformBiz;
import com.garneren.business.user.platform.module.param.GetSaltParam;
import com.garneren.business.user.platform.module.resp.GetSaltResp;
import com.garneren.business.user.platform.module.util.HttpRequestInterceptor;
import com.garneren.lib.net.ApiV2Error;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.secret.SM3Digest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingan.nanjingcert.open.PAAuth;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zaldarix.app.MyApplication;
import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

/** The identity SDK as the app starts it: the licence handshake against the stand-in server, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class IdentitySdkTest {

    /**
     * The server has to be up before the first test, because the application's start already sends
     * its requests.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The SDK's answers arrive on the main thread: run its looper until the condition holds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, draining the main looper and sleeping 50 ms each time. It gives
        // up silently after about five seconds, and the caller's asserts then report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void appStartHandshakeIsRefusedSoPhoneAuthFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The first log line under tag "paauth" is taken as the end of the handshake; the asserts
        // below read the state it left.
        idleUntil(() -> !ShadowLog.getLogsForTag("paauth").isEmpty());
        // salt issued by the stand-in, then sdk/sdkAuth refused
        assertEquals("http://127.0.0.1:8900/unify-auth/uap/app/", UserPlatformConstants.host);
        // The issued salt is kept in a static field, and only its length of 32 characters is fixed
        // here.
        assertEquals(32, UserPlatformConstants.salt.length());
        assertTrue(ShadowLog.getLogsForTag("paauth").get(0).msg.endsWith("0:鉴权失败,status=0"));
        assertFalse(UserPlatformConstants.verifySuccess);

        // The one-element array lets the lambda store the callback's result. The assert right
        // after works only because phoneAuth calls back before it returns.
        JsonObject[] result = new JsonObject[1];
        PAAuth.getInstance().phoneAuth(app, "张三", "320102199001011234", json -> result[0] = json);
        assertEquals(-1, result[0].get("code").getAsInt());
        assertEquals("鉴权失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        // The refused handshake leaves no started activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A client through the SDK's interceptor whose server keeps the request it got in sent[0] and answers 200 */
    private static OkHttpClient signingClient(Request[] sent) {
        // The SDK interceptor runs first and adds its headers. The second interceptor ends the
        // chain without any network, recording the request as the SDK left it and answering an
        // empty 200.
        return new OkHttpClient.Builder()
                .addInterceptor(HttpRequestInterceptor.getInstance())
                .addInterceptor(chain -> {
                    // Overwritten on every call, so sent[0] holds the most recent request.
                    sent[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
    }

    @Test
    public void interceptorSignsSortedBodyWithSm3() throws Exception {
        Request[] sent = new Request[1];
        OkHttpClient client = signingClient(sent);
        MediaType json = MediaType.parse("application/json");
        // Replaces the salt left by the handshake so the expected signature can be computed here;
        // it stays set for whichever test runs next.
        UserPlatformConstants.salt = "s1";

        client.newCall(new Request.Builder().url(UserPlatformConstants.host + "sdk/sdkAuth")
                .post(RequestBody.create(json, "{\"b\":\"2\",\"a\":\"1\"}")).build()).execute();
        // Worked example: the body {"b":"2","a":"1"} is sorted by key into a=1&b=2, then "&" and
        // the salt s1 are appended. The SM3 digest of "a=1&b=2&s1" must equal the x-api-sign
        // header.
        assertEquals(SM3Digest.d("a=1&b=2&s1"), sent[0].header("x-api-sign"));
        assertEquals("2", sent[0].header("x-api-osType"));
        assertEquals("1.0.0", sent[0].header("x-api-sdkVersion"));
        assertFalse(sent[0].header("deviceId").isEmpty());
        // Pins SM3Digest.d itself to a fixed digest of "abc", so a faulty digest cannot pass the
        // comparisons above by being wrong on both sides.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", SM3Digest.d("abc"));

        // the salt request is signed with its timestamp instead of the salt
        client.newCall(new Request.Builder().url(UserPlatformConstants.host + "sdk/getSalt")
                .post(RequestBody.create(json, "{\"appId\":\"x\"}")).build()).execute();
        // For getSalt, the value appended after the sorted body is the request's own
        // x-api-timestamp header, read back from the sent request.
        assertEquals(SM3Digest.d("appId=x&" + sent[0].header("x-api-timestamp")), sent[0].header("x-api-sign"));

        // other hosts are passed on unsigned
        client.newCall(new Request.Builder().url("http://127.0.0.1:9000/other")
                .post(RequestBody.create(json, "{}")).build()).execute();
        // A host other than UserPlatformConstants.host gets no x-api-sign.
        assertNull(sent[0].header("x-api-sign"));
    }

    @Test
    public void aPhoneWithoutBluetoothStillSendsItsSignedRequests() throws Exception {
        // With Bluetooth unsupported, the request must still be signed and carry an empty
        // deviceName header instead of failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Request[] sent = new Request[1];
        OkHttpClient client = signingClient(sent);

        client.newCall(new Request.Builder().url(UserPlatformConstants.host + "user/face")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":\"1\"}")).build()).execute();
        // signed as on any phone, with an empty device name
        assertFalse(sent[0].header("x-api-sign").isEmpty());
        assertEquals("", sent[0].header("deviceName"));
    }

    @Test
    public void non200EnvelopeBecomesApiV2Error() throws Exception {
        // Sends getSalt with an empty appId. test() subscribes at once, and idleUntil waits for
        // the observer to terminate.
        TestObserver<GetSaltResp> observer = PlatformBiz.getSalt(new GetSaltParam("")).test();
        idleUntil(observer::isTerminated);
        // The cast makes any other error type fail the test, and the code "400" comes from the
        // envelope as a string.
        ApiV2Error error = (ApiV2Error) observer.errors().get(0);
        assertEquals("400", error.getCode());
        // the data of a failed envelope is filled in by type, so the message carries the whole envelope
        assertEquals("appId不能为空", new Gson().fromJson(error.getMsg(), JsonObject.class).get("msg").getAsString());
    }
}
