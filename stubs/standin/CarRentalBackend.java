package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the car-rental server (the URLs of cn.zaldarix.app.ApiUrls, POST forms under
 * "/carrental/"): a servlet app behind a sticky balancer. "session" issues a JSESSIONID (with its
 * route) that starts out not logged in; "user/login" checks the stored password (the app sends it
 * plain) and binds the user to the session; every other endpoint served here needs that user and
 * answers ic0002 without it. Orders, coupons, violations and the account are read from the seed
 * (carrental.json) for the session's user. Envelope: {"status":{"success","code","msg"},"data"}.
 */
public final class CarRentalBackend {
    private static final String BASE = "/carrental/";
    private static final String ROUTE = "1";
    private static final String CODE_WRONG_PASSWORD = "ec0004";
    /** 1小时内可输错密码的次数，用完后账号锁定一小时 */
    private static final int PASSWORD_CHANCES = 5;
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** session id → phone of its logged-in user, "" while not logged in */
    private static final Map<String, String> SESSIONS = new HashMap<>();
    /** phone → times of wrong passwords */
    private static final Map<String, List<Long>> PASSWORD_ERRORS = new HashMap<>();
    private static final Map<String, JsonObject> USERS = new HashMap<>();
    /** "type:phone" → the SMS code last sent for it (type 0 register, 1 reset password, 2 new device) and its time */
    private static final Map<String, String[]> CODES = new HashMap<>();
    /** sessions whose user has since logged in on another device */
    private static final java.util.Set<String> KICKED = new java.util.HashSet<>();
    private static final long CODE_VALID_MS = 5 * 60 * 1000L;
    private static JsonArray cities;
    private static JsonArray orders;
    private static JsonArray coupons;
    private static JsonArray violations;

    private interface UserHandler {
        StandInServer.Response handle(StandInServer.Request request, JsonObject user);
    }

    public static void install() throws IOException {
        JsonObject seed = JsonParser.parseString(StandInServer.data("carrental.json")).getAsJsonObject();
        SESSIONS.clear();
        PASSWORD_ERRORS.clear();
        USERS.clear();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            USERS.put(str(user.getAsJsonObject(), "phone"), user.getAsJsonObject());
        }
        CODES.clear();
        KICKED.clear();
        cities = seed.getAsJsonArray("cities");
        orders = seed.getAsJsonArray("orders");
        coupons = seed.getAsJsonArray("coupons");
        violations = seed.getAsJsonArray("violations");

        route("session", CarRentalBackend::session);
        route("user/login", CarRentalBackend::login);
        route("user/logout", CarRentalBackend::logout);
        route("user/validCode", CarRentalBackend::validCode);
        route("user/register", CarRentalBackend::register);
        route("user/resetPwd", CarRentalBackend::resetPwd);
        route("user/loginByCode", CarRentalBackend::loginByCode);
        route("city/list", request -> ok(cities(false)));
        route("city/hot", request -> ok(cities(true)));
        user("user/authStatus", (request, user) -> ok(new JsonPrimitive(str(user, "status"))));
        user("user/info", (request, user) -> ok(userBean(user)));
        user("user/detail", (request, user) -> ok(userDetail(user)));
        user("account/info", (request, user) -> {
            JsonObject account = new JsonObject();
            account.addProperty("availableFunds", money(user, "balance"));
            account.addProperty("freezingFunds", money(user, "frozen"));
            return ok(account);
        });
        user("coupon/list", CarRentalBackend::couponList);
        user("order/rentType", CarRentalBackend::rentType);
        user("order/counts", CarRentalBackend::orderCounts);
        user("order/list", (request, user) -> orderList(request, user, true));
        user("order/storeList", (request, user) -> orderList(request, user, false));
        user("violation/orders", (request, user) -> orderList(request, user, true));
        user("violation/storeOrders", (request, user) -> orderList(request, user, false));
        user("violation/list", (request, user) -> violationList(request, user, true));
        user("violation/handledList", (request, user) -> violationList(request, user, false));
    }

    /** Routes exactly this path (a prefix would also catch e.g. user/loginByCode, not served here). */
    private static void route(String path, StandInServer.Handler handler) {
        StandInServer.route(BASE + path, request -> (BASE + path).equals(request.path)
                ? handler.handle(request) : new StandInServer.Response(404, "text/plain", "no such path: " + request.path));
    }

    /** An endpoint that needs the session's logged-in user: without one it answers ic0002. */
    private static void user(String path, UserHandler handler) {
        route(path, request -> {
            synchronized (CarRentalBackend.class) {
                if (KICKED.contains(sessionId(request))) {
                    return fail("ec00045", "您的账号已在其他设备登录，如非本人操作，请及时修改密码");
                }
                String phone = SESSIONS.get(sessionId(request));
                JsonObject user = phone == null ? null : USERS.get(phone);
                if (user == null) {
                    return fail("ic0002", "请先登录");
                }
                return handler.handle(request, user);
            }
        });
    }

    private static synchronized StandInServer.Response session(StandInServer.Request request) {
        return ok(null).header("Set-Cookie", cookie(newSession()));
    }

    private static synchronized StandInServer.Response login(StandInServer.Request request) {
        String phone = request.param("phone");
        String password = request.param("password");
        if (empty(phone) || empty(password)) {
            return fail("ec0001", "缺少参数");
        }
        JsonObject user = USERS.get(phone);
        if (user == null) {
            return fail("ec0002", "用户不存在");
        }
        long now = System.currentTimeMillis();
        List<Long> errors = PASSWORD_ERRORS.computeIfAbsent(phone, k -> new ArrayList<>());
        errors.removeIf(time -> now - time >= HOUR_MS);
        if (errors.size() >= PASSWORD_CHANCES) {
            return fail(CODE_WRONG_PASSWORD, "账号已被锁定.请一小时后重试");
        }
        if (!password.equals(str(user, "password"))) {
            errors.add(now);
            int left = PASSWORD_CHANCES - errors.size();
            return fail(CODE_WRONG_PASSWORD, left > 0 ? "密码输入错误,1小时内有" + left + "次输入机会." : "账号已被锁定.请一小时后重试");
        }
        errors.clear();
        JsonArray devices = devices(user);
        String device = request.param("commonDevice");
        if (devices.size() > 0 && !devices.contains(new JsonPrimitive(String.valueOf(device)))) {
            return fail("ec00044", "您正在新设备上登录，请验证手机号");
        }
        if (devices.size() == 0 && !empty(device)) {
            devices.add(device);
        }
        return bind(request, phone, user);
    }

    /**
     * Binds the user to the request's session (a new one when it has none) and logs the user's
     * other sessions out: their next request answers ec00045.
     */
    private static StandInServer.Response bind(StandInServer.Request request, String phone, JsonObject user) {
        String id = sessionId(request);
        boolean fresh = id == null || !SESSIONS.containsKey(id);
        if (fresh) {
            // 会话已失效：像容器一样新开一个会话
            id = newSession();
        }
        for (Map.Entry<String, String> session : SESSIONS.entrySet()) {
            if (phone.equals(session.getValue()) && !session.getKey().equals(id)) {
                session.setValue("");
                KICKED.add(session.getKey());
            }
        }
        KICKED.remove(id);
        SESSIONS.put(id, phone);
        StandInServer.Response response = ok(userBean(user));
        return fresh ? response.header("Set-Cookie", cookie(id)) : response;
    }

    /** The devices the user has logged in on (a user with none takes the first one). */
    private static JsonArray devices(JsonObject user) {
        if (!user.has("devices")) {
            user.add("devices", new JsonArray());
        }
        return user.getAsJsonArray("devices");
    }

    /**
     * Makes a 6-digit code for the phone and sends it by the SMS gateway. type 0 (register) needs
     * a new phone (ec0003), 1 (reset password) and 2 (new device) a known one (ec0002).
     */
    private static synchronized StandInServer.Response validCode(StandInServer.Request request) {
        String phone = request.param("phone");
        String type = request.param("type");
        if (empty(phone) || empty(type)) {
            return fail("ec0001", "缺少参数");
        }
        if (!phone.matches("1\\d{10}") || !type.matches("[012]")) {
            return fail("ec0000", "参数错误");
        }
        if ("0".equals(type) == USERS.containsKey(phone)) {
            return "0".equals(type) ? fail("ec0003", "该手机号已注册") : fail("ec0002", "用户不存在");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String text = "您的验证码是" + code + "，5分钟内有效。";
        try {
            java.net.HttpURLConnection sms = (java.net.HttpURLConnection) new java.net.URL("http://"
                    + valvator.com.afinal.ServerHost.HOST + "/OpenPlatform/OpenApi?m=" + phone + "&c="
                    + java.net.URLEncoder.encode(text, "UTF-8")).openConnection();
            String reply = new String(sms.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            sms.disconnect();
            if (!"1".equals(str(JsonParser.parseString(reply).getAsJsonObject(), "result"))) {
                return fail("ec00046", "短信发送失败");
            }
        } catch (IOException e) {
            return fail("ec00046", "短信发送失败");
        }
        CODES.put(type + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return ok(null);
    }

    /** Whether the code is the one last sent for type and phone, within 5 minutes; a right code is used up. */
    private static boolean takeCode(String type, String phone, String code) {
        String[] sent = CODES.get(type + ":" + phone);
        if (sent == null || code == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_VALID_MS) {
            return false;
        }
        CODES.remove(type + ":" + phone);
        return true;
    }

    /** A new user (not yet verified, balance 0) on this device, logged in on the session. */
    private static synchronized StandInServer.Response register(StandInServer.Request request) {
        String phone = request.param("phone");
        String password = request.param("password");
        if (empty(phone) || empty(password) || empty(request.param("validCode"))) {
            return fail("ec0001", "缺少参数");
        }
        if (USERS.containsKey(phone)) {
            return fail("ec0003", "该手机号已注册");
        }
        if (!takeCode("0", phone, request.param("validCode"))) {
            return fail("ec0005", "验证码错误");
        }
        int id = 1001;
        for (JsonObject other : USERS.values()) {
            id = Math.max(id, Integer.parseInt(str(other, "id")) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("userName", "");
        user.addProperty("status", "0");
        user.addProperty("degree", "0");
        user.addProperty("point", "0");
        user.addProperty("userType", "1");
        user.addProperty("idStatus", "0");
        user.addProperty("driverStatus", "0");
        user.addProperty("balance", "0.00");
        user.addProperty("frozen", "0.00");
        user.addProperty("deposit", "0.00");
        if (!empty(request.param("commonDevice"))) {
            devices(user).add(request.param("commonDevice"));
        }
        USERS.put(phone, user);
        return bind(request, phone, user);
    }

    /** Sets the new password of a known phone with its type 1 code. */
    private static synchronized StandInServer.Response resetPwd(StandInServer.Request request) {
        String phone = request.param("phone");
        String password = request.param("password");
        if (empty(phone) || empty(password) || empty(request.param("validCode"))) {
            return fail("ec0001", "缺少参数");
        }
        JsonObject user = USERS.get(phone);
        if (user == null) {
            return fail("ec0002", "用户不存在");
        }
        if (!takeCode("1", phone, request.param("validCode"))) {
            return fail("ec0005", "验证码错误");
        }
        user.addProperty("password", password);
        PASSWORD_ERRORS.remove(phone);
        return ok(new JsonPrimitive("密码重置成功"));
    }

    /** Log-in on a new device: password and the type 2 code; isCommon "1" keeps the device as the user's. */
    private static synchronized StandInServer.Response loginByCode(StandInServer.Request request) {
        String phone = request.param("phone");
        if (empty(phone) || empty(request.param("password")) || empty(request.param("validCode"))) {
            return fail("ec0001", "缺少参数");
        }
        JsonObject user = USERS.get(phone);
        if (user == null) {
            return fail("ec0002", "用户不存在");
        }
        if (!request.param("password").equals(str(user, "password"))) {
            return fail(CODE_WRONG_PASSWORD, "密码输入错误");
        }
        if (!takeCode("2", phone, request.param("validCode"))) {
            return fail("ec0005", "验证码错误");
        }
        String device = request.param("commonDevice");
        if (("1".equals(request.param("isCommon")) || "true".equals(request.param("isCommon")))
                && !empty(device) && !devices(user).contains(new JsonPrimitive(device))) {
            devices(user).add(device);
        }
        return bind(request, phone, user);
    }

    /** The cities served (hotOnly: the hot ones), sorted by initial. */
    private static JsonArray cities(boolean hotOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement city : cities) {
            if (!hotOnly || city.getAsJsonObject().get("hot").getAsBoolean()) {
                JsonObject bean = city.getAsJsonObject().deepCopy();
                bean.remove("hot");
                bean.remove("districts");
                list.add(bean);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "initial")));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static synchronized StandInServer.Response logout(StandInServer.Request request) {
        String id = sessionId(request);
        if (id != null && SESSIONS.containsKey(id)) {
            SESSIONS.put(id, "");
        }
        return ok(null);
    }

    private static StandInServer.Response couponList(StandInServer.Request request, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : couponsOf(user)) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"type", "faceAmount", "restrictionOrderMoney", "timeType", "endDate"}) {
                bean.addProperty(key, str(coupon, key));
            }
            bean.addProperty("status", couponStatus(coupon));
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(coupon, "endDate")));
            bean.addProperty("validDay", String.valueOf(Math.max(days, 0)));
            list.add(bean);
        }
        return ok(list);
    }

    /** The rent type of the user's latest order, "0" when there is none. */
    private static StandInServer.Response rentType(StandInServer.Request request, JsonObject user) {
        List<JsonObject> mine = ordersOf(user);
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "orderTime")).reversed());
        return ok(new JsonPrimitive(mine.isEmpty() ? "0" : str(mine.get(0), "rentType")));
    }

    /** "5"/"6": short-rent orders in progress / waiting for the violation check; "7"/"8": the same for store orders. */
    private static StandInServer.Response orderCounts(StandInServer.Request request, JsonObject user) {
        int[] counts = new int[4];
        for (JsonObject order : ordersOf(user)) {
            int offset = "1".equals(str(order, "rentType")) ? 0 : 2;
            String type = orderType(order);
            if ("5".equals(type)) {
                counts[offset]++;
            } else if ("6".equals(type)) {
                counts[offset + 1]++;
            }
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < 4; i++) {
            data.addProperty(String.valueOf(5 + i), String.valueOf(counts[i]));
        }
        return ok(data);
    }

    /** The user's orders of one rent kind and of the requested orderType, newest first, one page. */
    private static StandInServer.Response orderList(StandInServer.Request request, JsonObject user, boolean shortRent) {
        String orderType = request.param("orderType");
        if (empty(orderType)) {
            return fail("ec0001", "缺少参数");
        }
        if (!orderType.matches("[567]")) {
            return fail("ec0000", "参数错误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ordersOf(user)) {
            if ("1".equals(str(order, "rentType")) == shortRent && orderType.equals(orderType(order))) {
                JsonObject bean = order.deepCopy();
                bean.remove("userId");
                bean.remove("rentType");
                bean.addProperty("peccancyStatus", openViolations(order) > 0 ? "2" : "0");
                found.add(bean);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "orderTime")).reversed());
        JsonArray page = page(request, found);
        return page == null ? fail("ec0000", "参数错误") : ok(page);
    }

    /** The violations of the user's orders of one rent kind, newest first, one page. */
    private static StandInServer.Response violationList(StandInServer.Request request, JsonObject user, boolean shortRent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : ordersOf(user)) {
            if ("1".equals(str(order, "rentType")) != shortRent) {
                continue;
            }
            for (JsonObject violation : violationsOf(order)) {
                JsonObject bean = violation.deepCopy();
                bean.addProperty("plates", str(order, "license"));
                found.add(bean);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "peccancyTime")).reversed());
        JsonArray page = page(request, found);
        return page == null ? fail("ec0000", "参数错误") : ok(page);
    }

    private static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "userName", "headPic", "phone", "status", "degree", "point", "userType"}) {
            bean.addProperty(key, str(user, key));
        }
        int illegal = 0;
        for (JsonObject order : ordersOf(user)) {
            illegal += openViolations(order);
        }
        int usable = 0;
        for (JsonObject coupon : couponsOf(user)) {
            if ("0".equals(couponStatus(coupon))) {
                usable++;
            }
        }
        bean.addProperty("illegalItems", String.valueOf(illegal));
        bean.addProperty("couponCount", String.valueOf(usable));
        bean.addProperty("avaliableFund", money(user, "balance"));
        return bean;
    }

    private static JsonObject userDetail(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("name", str(user, "userName"));
        bean.addProperty("phoneNum", str(user, "phone"));
        for (String key : new String[]{"gender", "contactAddress", "emergencyPerson", "emergencyPhone",
                "idStatus", "idPic", "driverStatus", "driverCardPic"}) {
            bean.addProperty(key, str(user, key));
        }
        bean.addProperty("availableFund", money(user, "balance"));
        bean.addProperty("frozenFund", money(user, "frozen"));
        return bean;
    }

    /** orderType of an order: 5 进行中 (已预订、使用中), 6 还车后待查违章, 7 历史 (已完成、已取消). */
    private static String orderType(JsonObject order) {
        switch (str(order, "status")) {
            case "0":
            case "1":
            case "2":
                return "5";
            case "3":
                return "6";
            default:
                return "7";
        }
    }

    /** 0 可用, 1 已使用, 2 已过期 */
    private static String couponStatus(JsonObject coupon) {
        if (coupon.get("used").getAsBoolean()) {
            return "1";
        }
        return LocalDate.parse(str(coupon, "endDate")).isBefore(LocalDate.now()) ? "2" : "0";
    }

    /** Violations of the order not yet handled (status 3 is 已处理). */
    private static int openViolations(JsonObject order) {
        int open = 0;
        for (JsonObject violation : violationsOf(order)) {
            if (!"3".equals(str(violation, "status"))) {
                open++;
            }
        }
        return open;
    }

    private static List<JsonObject> ordersOf(JsonObject user) {
        return select(orders, "userId", str(user, "id"));
    }

    private static List<JsonObject> couponsOf(JsonObject user) {
        return select(coupons, "userId", str(user, "id"));
    }

    private static List<JsonObject> violationsOf(JsonObject order) {
        return select(violations, "orderId", str(order, "orderId"));
    }

    private static List<JsonObject> select(JsonArray array, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (value.equals(str(element.getAsJsonObject(), key))) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** Page pageNum (from 0) of rows items; null when either is not a number. */
    private static JsonArray page(StandInServer.Request request, List<JsonObject> list) {
        int pageNum;
        int rows;
        try {
            pageNum = empty(request.param("pageNum")) ? 0 : Integer.parseInt(request.param("pageNum"));
            rows = empty(request.param("rows")) ? 10 : Integer.parseInt(request.param("rows"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (pageNum < 0 || rows <= 0) {
            return null;
        }
        JsonArray page = new JsonArray();
        for (int i = pageNum * rows; i < list.size() && i < (pageNum + 1) * rows; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static String newSession() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02X", b));
        }
        SESSIONS.put(id.toString(), "");
        return id.toString();
    }

    /**
     * One Set-Cookie header carrying both cookies: Volley keeps a single value per header name,
     * and the app's SessionJsonRequest.extractCookie takes JSESSIONID and route out of it.
     */
    private static String cookie(String id) {
        return "JSESSIONID=" + id + "; Path=/; route=" + ROUTE;
    }

    /** The JSESSIONID of the request's Cookie header ("JSESSIONID=..;route=..;"), or null. */
    private static String sessionId(StandInServer.Request request) {
        String cookie = request.headers.get("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("JSESSIONID=")) {
                    return part.substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    private static String money(JsonObject user, String key) {
        return new BigDecimal(str(user, key)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StandInServer.Response ok(JsonElement data) {
        return envelope(true, "ic0001", "成功", data);
    }

    private static StandInServer.Response fail(String code, String msg) {
        return envelope(false, code, msg, null);
    }

    private static StandInServer.Response envelope(boolean success, String code, String msg, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("success", success);
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject json = new JsonObject();
        json.add("status", status);
        if (data != null) {
            json.add("data", data);
        }
        return StandInServer.Response.json(json.toString());
    }
}
