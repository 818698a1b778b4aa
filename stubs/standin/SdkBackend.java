package standin;

import com.garneren.lib.userbase.base.secret.SM3Digest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the identity-certification server (the SDK's unified-auth host, "unify-auth/uap/app/"
 * under the PA_AUTH_API meta-data): the app-authorisation handshake. sdk/getSalt issues a fresh
 * random salt per request and keeps it for the appId; sdk/sdkAuth checks the request signature
 * against that salt and is the licence check: it always refuses (status "0"), since no app is
 * authorised here. Answers use the SDK's envelope {code, msg, data}.
 */
public final class SdkBackend {
    private static final String BASE = "/unify-auth/uap/app/";
    private static final Map<String, String> SALTS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void install() {
        SALTS.clear();
        StandInServer.route(BASE + "sdk/getSalt", SdkBackend::getSalt);
        StandInServer.route(BASE + "sdk/sdkAuth", SdkBackend::sdkAuth);
    }

    private static StandInServer.Response getSalt(StandInServer.Request request) {
        Map<String, String> body = body(request);
        String appId = body.get("appId");
        if (appId == null || appId.isEmpty()) {
            return envelope("400", "appId不能为空", null);
        }
        // the salt request is signed with its timestamp
        if (!signed(request, body, request.headers.get("x-api-timestamp"))) {
            return envelope("401", "签名校验失败", null);
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder salt = new StringBuilder();
        for (byte b : bytes) {
            salt.append(String.format("%02x", b));
        }
        SALTS.put(appId, salt.toString());
        JsonObject data = new JsonObject();
        data.addProperty("salt", salt.toString());
        return envelope("200", "成功", data);
    }

    private static StandInServer.Response sdkAuth(StandInServer.Request request) {
        Map<String, String> body = body(request);
        String salt = body.get("appId") == null ? null : SALTS.get(body.get("appId"));
        if (salt == null) {
            return envelope("400", "请先获取盐值", null);
        }
        if (!signed(request, body, salt)) {
            return envelope("401", "签名校验失败", null);
        }
        // the licence check: no app (appId + package + signing certificate) is authorised here
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        return envelope("200", "应用未授权", data);
    }

    /** x-api-sign must be SM3 of the body's fields as sorted "k=v&" followed by the suffix. */
    private static boolean signed(StandInServer.Request request, Map<String, String> body, String suffix) {
        List<String> keys = new ArrayList<>(body.keySet());
        Collections.sort(keys);
        StringBuilder toSign = new StringBuilder();
        for (String key : keys) {
            toSign.append(key).append('=').append(body.get(key)).append('&');
        }
        String sign = request.headers.get("x-api-sign");
        return suffix != null && sign != null && sign.equalsIgnoreCase(SM3Digest.d(toSign + suffix));
    }

    private static Map<String, String> body(StandInServer.Request request) {
        Map<String, String> map = new Gson().fromJson(request.body, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }

    private static StandInServer.Response envelope(String code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data);
        return StandInServer.Response.json(json.toString());
    }
}
