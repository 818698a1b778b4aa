package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import valvator.com.constant.PasswordDecode;

/**
 * Stand-in for the charging (app) server, http://HOST:8900/charge/ + action (HttpUtil.httpPost,
 * POST form): the users (log-in, registration, charging-agreement flag, heartbeat), each user's
 * wallet and unfinished charging trade, the app version and the home-page news. Seeded from
 * charging.json; passwords are kept the way the app sends them (PasswordDecode.encode).
 */
public final class ChargingBackend {
    private static final String BASE = "/charge/";
    /** users by log-in id (the phone number) */
    private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();
    /** last heartbeat (ms) by log-in id */
    private static final Map<String, Long> LAST_SEEN = new LinkedHashMap<>();
    private static JSONArray trades;
    private static JSONObject versions;
    private static JSONArray news;

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("charging.json"));
        USERS.clear();
        LAST_SEEN.clear();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            user.put("password", PasswordDecode.encode(user.getString("password")));
            USERS.put(user.getString("loginId"), user);
        }
        trades = seed.getJSONArray("trades");
        versions = seed.getJSONObject("versions");
        news = seed.getJSONArray("news");
        StandInServer.route(BASE + "login", ChargingBackend::login);
        StandInServer.route(BASE + "online", ChargingBackend::online);
        StandInServer.route(BASE + "uncompletetrade", ChargingBackend::uncompleteTrade);
        StandInServer.route(BASE + "getappversion", ChargingBackend::appVersion);
        StandInServer.route(BASE + "getnewstitle", ChargingBackend::newsTitles);
        StandInServer.route(BASE + "register", ChargingBackend::register);
        StandInServer.route(BASE + "regflg", ChargingBackend::regflg);
        StandInServer.route(BASE + "getbalance", ChargingBackend::balance);
    }

    /** reason codes as LoginFragment shows them: 0 success, 1 no such user, 4 wrong name or password */
    private static synchronized StandInServer.Response login(StandInServer.Request request) {
        JSONObject user = USERS.get(request.param("loginId"));
        JSONObject reply = new JSONObject();
        if (user == null) {
            reply.put("result", "0");
            reply.put("reason", "1");
        } else if (!user.getString("password").equals(request.param("password"))) {
            reply.put("result", "0");
            reply.put("reason", "4");
        } else {
            reply.put("result", "1");
            reply.put("reason", "0");
            reply.put("loginId", user.getString("loginId"));
            reply.put("user", user.getString("id"));
            reply.put("sex", user.getString("sex"));
            reply.put("regflg", user.getString("regflg"));
        }
        return json(reply);
    }

    /** heartbeat of a logged-in app */
    private static synchronized StandInServer.Response online(StandInServer.Request request) {
        String loginId = request.param("loginId");
        if (!USERS.containsKey(loginId)) {
            return result("0");
        }
        LAST_SEEN.put(loginId, System.currentTimeMillis());
        return result("1");
    }

    /** the user's trade still charging (trade_state 0) or charged but unpaid (1); none: trade_state 2 */
    private static synchronized StandInServer.Response uncompleteTrade(StandInServer.Request request) {
        String userId = request.param("userId");
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            String state = trade.getString("trade_state");
            if (trade.getString("user").equals(userId) && ("0".equals(state) || "1".equals(state))) {
                JSONObject reply = (JSONObject) trade.clone();
                reply.remove("user");
                return json(reply);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("trade_state", "2");
        return json(reply);
    }

    /** the current version for the platform (1 Android) and whether the update is enforced */
    private static synchronized StandInServer.Response appVersion(StandInServer.Request request) {
        JSONObject version = versions.getJSONObject(String.valueOf(request.param("platform")));
        return json(version == null ? new JSONObject() : version);
    }

    /** news of one type: 0 banner, 1 activities, 2 trends */
    private static synchronized StandInServer.Response newsTitles(StandInServer.Request request) {
        JSONArray list = new JSONArray();
        for (Object o : news) {
            JSONObject item = (JSONObject) o;
            if (item.getString("type").equals(request.param("newsType"))) {
                JSONObject row = new JSONObject();
                row.put("img", item.getString("img"));
                row.put("id", item.getString("id"));
                row.put("title", item.getString("title"));
                row.put("time", item.getString("time"));
                row.put("name", item.getString("name"));
                list.add(row);
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** a new user with an empty wallet; reason 1: the phone is already registered */
    private static synchronized StandInServer.Response register(StandInServer.Request request) {
        String phone = request.param("mobilePhone");
        String password = request.param("password");
        JSONObject reply = new JSONObject();
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            reply.put("result", "0");
            reply.put("reason", "3");
            return json(reply);
        }
        if (USERS.containsKey(phone)) {
            reply.put("result", "0");
            reply.put("reason", "1");
            return json(reply);
        }
        int id = 0;
        for (JSONObject user : USERS.values()) {
            id = Math.max(id, Integer.parseInt(user.getString("id")));
        }
        JSONObject user = new JSONObject();
        user.put("id", String.valueOf(id + 1));
        user.put("loginId", phone);
        user.put("password", password);
        user.put("name", request.param("name"));
        user.put("sex", "0");
        user.put("regflg", "1".equals(request.param("regflg")) ? "1" : "0");
        user.put("account", "0.00");
        USERS.put(phone, user);
        reply.put("result", "1");
        reply.put("user", user.getString("id"));
        return json(reply);
    }

    /** the user agreed to the charging service agreement: "1", or "0" for an unknown user */
    private static synchronized StandInServer.Response regflg(StandInServer.Request request) {
        JSONObject user = byId(request.param("userId"));
        if (user == null) {
            return new StandInServer.Response(200, "text/plain;charset=UTF-8", "0");
        }
        user.put("regflg", "1");
        return new StandInServer.Response(200, "text/plain;charset=UTF-8", "1");
    }

    private static synchronized StandInServer.Response balance(StandInServer.Request request) {
        JSONObject user = byId(request.param("userId"));
        if (user == null) {
            return result("0");
        }
        JSONObject reply = new JSONObject();
        reply.put("result", "1");
        reply.put("account", user.getString("account"));
        return json(reply);
    }

    /** Takes {@code amount} yuan from the member's wallet (the charging and parking payments share it); false when it is short. */
    static synchronized boolean debit(String userId, java.math.BigDecimal amount) {
        JSONObject user = byId(userId);
        java.math.BigDecimal balance = user == null ? null : new java.math.BigDecimal(user.getString("account"));
        if (balance == null || balance.compareTo(amount) < 0) {
            return false;
        }
        user.put("account", balance.subtract(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        return true;
    }

    private static JSONObject byId(String userId) {
        for (JSONObject user : USERS.values()) {
            if (user.getString("id").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static StandInServer.Response result(String result) {
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return json(reply);
    }

    private static StandInServer.Response json(JSONObject reply) {
        return StandInServer.Response.json(reply.toJSONString());
    }
}
