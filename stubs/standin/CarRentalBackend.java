package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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
 * answers ic0002 without it (cities, cars, prices and the time also serve visitors). It serves the
 * account (register, SMS codes through the SMS stand-in, new device, reset, profile and paper
 * uploads), renting by the hour or day and reserving at a store (creating orders), the orders with
 * their renewals, invoices, car control and violations, the wallet, the deposit (the bond that
 * BailActivity shows and that waives a car's deposit once paid), coupons and feedback; balance
 * payment of an order, a renewal, a fine or the deposit (by consumType) lowers the balance. State is
 * seeded from carrental.json. Envelope: {"status":{"success","code","msg"},"data"}.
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
    private static JsonArray stations;
    private static JsonArray cars;
    private static JsonArray carTypes;
    private static JsonArray combos;
    private static final java.time.format.DateTimeFormatter MINUTE = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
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
        stations = seed.getAsJsonArray("stations");
        cars = seed.getAsJsonArray("cars");
        carTypes = seed.getAsJsonArray("carTypes");
        combos = seed.getAsJsonArray("combos");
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
        user("user/uploadPic", CarRentalBackend::uploadPic);
        user("user/uploadIdPics", CarRentalBackend::uploadIdPics);
        route("city/districts", CarRentalBackend::districts);
        route("system/time", request -> ok(new JsonPrimitive(LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))));
        route("car/list", request -> carList(request, false));
        route("car/map", request -> carList(request, true));
        route("carType/list", request -> carTypeList(request));
        route("store/map", CarRentalBackend::storeMap);
        route("car/detail", CarRentalBackend::carDetail);
        route("car/price", CarRentalBackend::carPrice);
        route("station/returnList", CarRentalBackend::returnStations);
        route("carType/detail", CarRentalBackend::carTypeDetail);
        route("carType/price", CarRentalBackend::carTypePrice);
        user("order/submit", CarRentalBackend::submitOrder);
        user("order/reserve", CarRentalBackend::reserveOrder);
        user("payment/channels", CarRentalBackend::payChannels);
        user("payment/canPay", CarRentalBackend::canPay);
        user("payment/balance", CarRentalBackend::balancePay);
        user("payment/union", CarRentalBackend::unionPay);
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

        // the order jobs: orders in the states they need (a running order's times follow the clock)
        for (JsonElement element : seed.getAsJsonArray("ordersInStates")) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("pickInHours")) {
                LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
                order.addProperty("orderTime", time(now.plusHours(Long.parseLong(str(order, "pickInHours"))).minusMinutes(10)));
                order.addProperty("pickCarDate", time(now.plusHours(Long.parseLong(str(order, "pickInHours")))));
                order.addProperty("returnCarDate", time(now.plusHours(Long.parseLong(str(order, "returnInHours")))));
            }
            orders.add(order);
        }
        recharges = seed.getAsJsonArray("recharges");
        refunds = seed.getAsJsonArray("refunds");
        feedbacks = new JsonArray();
        user("order/detail", CarRentalBackend::orderDetail);
        user("order/renewPrice", (request, user) -> renewal(request, user, false));
        user("order/renew", (request, user) -> renewal(request, user, true));
        user("order/cancelRenewal", CarRentalBackend::cancelRenewal);
        user("invoice/progress", CarRentalBackend::invoiceProgress);
        user("invoice/apply", CarRentalBackend::applyInvoice);
        user("user/usingOrder", CarRentalBackend::usingOrder);
        user("order/vehicleControl", CarRentalBackend::vehicleControl);
        user("order/changeReturnStation", CarRentalBackend::changeReturnStation);
        user("violation/handled", CarRentalBackend::violationHandled);
        user("violation/orderViolations", CarRentalBackend::orderViolations);
        user("violation/storeOrderViolations", CarRentalBackend::orderViolations);
        user("account/withdraw", CarRentalBackend::withdraw);
        user("account/rechargeLog", (request, user) -> ok(listOf(select(recharges, "userId", str(user, "id")), "date")));
        user("account/refundList", CarRentalBackend::refundList);
        user("account/refundDetail", CarRentalBackend::refundDetail);
        user("payment/ali/recharge", CarRentalBackend::alipayRecharge);
        user("bond/info", CarRentalBackend::bondInfo);
        user("bond/refund", CarRentalBackend::bondRefund);
        user("feedback/add", CarRentalBackend::feedback);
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

    private static synchronized StandInServer.Response logout(StandInServer.Request request) {
        String id = sessionId(request);
        if (id != null && SESSIONS.containsKey(id)) {
            SESSIONS.put(id, "");
        }
        return ok(null);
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
        user.addProperty("idStatus", "3");
        user.addProperty("driverStatus", "3");
        user.addProperty("balance", "0.00");
        user.addProperty("frozen", "0.00");
        user.addProperty("bondRequired", "100.00");
        user.addProperty("bondPaid", "0.00");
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

    /** Parts of a multipart/form-data body: name → the text of a field, or the file name of a file part. */
    private static Map<String, String> multipart(StandInServer.Request request) {
        Map<String, String> parts = new HashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        for (String part : request.body.split(java.util.regex.Pattern.quote("--" + type.substring(at + "boundary=".length()).trim()))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(part.substring(0, split));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (name.find()) {
                parts.put(name.group(1), file.find() ? file.group(1) : part.substring(split + 4).trim());
            }
        }
        return parts;
    }

    /** The address where an uploaded picture of the user is kept. */
    private static String picUrl(JsonObject user, String kind, String fileName) {
        return "http://" + valvator.com.afinal.ServerHost.HOST + ":8900" + BASE + "pic/" + str(user, "id") + "/" + kind + "/" + fileName;
    }

    /** One picture (part "pic"): picType 1 ID card, 2 driving licence (both then wait for review), 3 head. */
    private static StandInServer.Response uploadPic(StandInServer.Request request, JsonObject user) {
        Map<String, String> parts = multipart(request);
        String file = parts.get("pic");
        String type = parts.get("picType");
        if (empty(file) || empty(type)) {
            return fail("ec0001", "缺少参数");
        }
        switch (type) {
            case "1":
                user.addProperty("idPic", picUrl(user, "id", file));
                user.addProperty("idStatus", "0");
                break;
            case "2":
                user.addProperty("driverCardPic", picUrl(user, "dl", file));
                user.addProperty("driverStatus", "0");
                break;
            case "3":
                user.addProperty("headPic", picUrl(user, "head", file));
                break;
            default:
                return fail("ec0000", "参数错误");
        }
        return ok(new JsonPrimitive("上传成功"));
    }

    /** Both papers at once (parts idCardPic and dlPic): they then wait for review (status 0). */
    private static StandInServer.Response uploadIdPics(StandInServer.Request request, JsonObject user) {
        Map<String, String> parts = multipart(request);
        if (empty(parts.get("idCardPic")) || empty(parts.get("dlPic"))) {
            return fail("ec0001", "缺少参数");
        }
        user.addProperty("idPic", picUrl(user, "id", parts.get("idCardPic")));
        user.addProperty("idStatus", "0");
        user.addProperty("driverCardPic", picUrl(user, "dl", parts.get("dlPic")));
        user.addProperty("driverStatus", "0");
        return ok(new JsonPrimitive("上传成功"));
    }

    /** The districts of the city nearest to the point (latitude, longitude). */
    private static StandInServer.Response districts(StandInServer.Request request) {
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null) {
            return fail("ec00012", "未获取到位置信息");
        }
        JsonObject nearest = null;
        for (JsonElement city : cities) {
            if (nearest == null || km(city.getAsJsonObject(), lat, lng) < km(nearest, lat, lng)) {
                nearest = city.getAsJsonObject();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("cityId", str(nearest, "cityId"));
        data.addProperty("cityName", str(nearest, "cityName"));
        data.add("districts", nearest.has("districts") ? nearest.get("districts") : new JsonArray());
        return ok(data);
    }

    private static Double number(String s) {
        try {
            return empty(s) ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from the object's latitude/longitude to the point. */
    private static double km(JsonObject o, double lat, double lng) {
        double la1 = Math.toRadians(o.get("latitude").getAsDouble());
        double la2 = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - o.get("longitude").getAsDouble());
        double cos = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng);
        return 6371.0 * Math.acos(Math.min(1, Math.max(-1, cos)));
    }

    private static JsonObject byId(JsonArray array, String key, String id) {
        List<JsonObject> found = select(array, key, id == null ? "" : id);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Whether a car or car type passes the list filters: carType (codes, comma-separated),
     * transmission (00 manual, 01 automatic, 02 automatic new-energy), minPrice/maxPrice on price.
     */
    private static boolean passes(StandInServer.Request request, JsonObject car, BigDecimal price) {
        String kinds = request.param("carType");
        if (!empty(kinds) && !java.util.Arrays.asList(kinds.split(",")).contains(str(car, "kind"))) {
            return false;
        }
        String transmission = request.param("transmission");
        if (!empty(transmission)) {
            boolean manual = "0".equals(str(car, "transmission"));
            boolean electric = "1".equals(str(car, "power"));
            if ("00".equals(transmission) != manual || "02".equals(transmission) && !electric
                    || "01".equals(transmission) && electric) {
                return false;
            }
        }
        Double min = number(request.param("minPrice"));
        Double max = number(request.param("maxPrice"));
        return (min == null || price.doubleValue() >= min) && (max == null || price.doubleValue() <= max);
    }

    /** Sorts by orderBy (0 综合: as seeded, 1 distance, 2 price) and cuts the page. */
    private static StandInServer.Response sortedPage(StandInServer.Request request, List<JsonObject> found) {
        if ("1".equals(request.param("orderBy"))) {
            found.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
        } else if ("2".equals(request.param("orderBy"))) {
            found.sort(Comparator.comparing(o -> new BigDecimal(str(o, "price"))));
        }
        JsonArray page = page(request, found);
        return page == null ? fail("ec0000", "参数错误") : ok(page);
    }

    /** The package (night "1", noon "2") of comboId, or null. */
    private static JsonObject combo(String comboId) {
        return empty(comboId) ? null : byId(combos, "comboId", comboId);
    }

    /**
     * Time-share cars of the city (cityId, or the one nearest) around the point, with the price of
     * the rent type (3 by the hour, 2 by the day) or of the package; for the map (all of them) or a
     * list page.
     */
    private static synchronized StandInServer.Response carList(StandInServer.Request request, boolean map) {
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null) {
            return fail("ec00012", "未获取到位置信息");
        }
        String type = empty(request.param("type")) ? "3" : request.param("type");
        if (!type.matches("[23]")) {
            return fail("ec0000", "参数错误");
        }
        JsonObject combo = combo(request.param("comboId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : cars) {
            JsonObject car = element.getAsJsonObject();
            JsonObject station = byId(stations, "stationId", str(car, "stationId"));
            if (!empty(request.param("cityId")) && !request.param("cityId").equals(str(station, "cityId"))
                    || "1".equals(str(car, "rented")) || km(station, lat, lng) > 50) {
                continue;
            }
            BigDecimal price = combo != null ? new BigDecimal(str(combo, "price"))
                    : new BigDecimal(str(car, "3".equals(type) ? "hourPrice" : "dayPrice"));
            if (!passes(request, car, price)) {
                continue;
            }
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"carId", "carName", "license", "sweptVolume", "electricVolume",
                    "electricPercent", "companyName", "carPic", "transmission", "power"}) {
                bean.addProperty(key, str(car, key));
            }
            bean.addProperty("stationName", str(station, "stationName"));
            bean.addProperty("latitude", str(station, "latitude"));
            bean.addProperty("longitude", str(station, "longitude"));
            bean.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            bean.addProperty("priceType", "3".equals(type) ? "0" : "1");
            bean.addProperty("distance", String.format("%.1f", km(station, lat, lng)));
            found.add(bean);
        }
        if (map) {
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            return ok(all);
        }
        return sortedPage(request, found);
    }

    /** Price of a car type for a rent type: 2 day, 3 month, 4 quarter, 5 half-year, 6 year. */
    private static BigDecimal typePrice(JsonObject carType, String type) {
        return new BigDecimal(str(carType.getAsJsonObject("prices"), type));
    }

    /** Store car types around the point for reserving, one list page. */
    private static synchronized StandInServer.Response carTypeList(StandInServer.Request request) {
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null) {
            return fail("ec00012", "未获取到位置信息");
        }
        String type = empty(request.param("type")) ? "2" : request.param("type");
        if (!type.matches("[2-6]")) {
            return fail("ec0000", "参数错误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : carTypes) {
            JsonObject carType = element.getAsJsonObject();
            JsonObject store = byId(stations, "stationId", str(carType, "storeId"));
            if (!empty(request.param("cityId")) && !request.param("cityId").equals(str(store, "cityId"))
                    || !passes(request, carType, typePrice(carType, type))) {
                continue;
            }
            found.add(carTypeBean(carType, store, type, lat, lng));
        }
        return sortedPage(request, found);
    }

    private static JsonObject carTypeBean(JsonObject carType, JsonObject store, String type, double lat, double lng) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"carTypeId", "carTypeName", "companyName", "carTypePic", "transmission", "power", "sweptVolume"}) {
            bean.addProperty(key, str(carType, key));
        }
        bean.addProperty("storeName", str(store, "stationName"));
        bean.addProperty("price", typePrice(carType, type).setScale(2, RoundingMode.HALF_UP).toPlainString());
        bean.addProperty("priceType", type);
        bean.addProperty("distance", String.format("%.1f", km(store, lat, lng)));
        return bean;
    }

    /** Stores with their car types (for the rent type) around the point, for the map. */
    private static synchronized StandInServer.Response storeMap(StandInServer.Request request) {
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null) {
            return fail("ec00012", "未获取到位置信息");
        }
        String type = empty(request.param("type")) || "3".equals(request.param("type")) ? "2" : request.param("type");
        JsonArray list = new JsonArray();
        for (JsonElement element : stations) {
            JsonObject store = element.getAsJsonObject();
            if (!"store".equals(str(store, "kind")) || km(store, lat, lng) > 50) {
                continue;
            }
            JsonArray types = new JsonArray();
            for (JsonObject carType : select(carTypes, "storeId", str(store, "stationId"))) {
                if (passes(request, carType, typePrice(carType, type))) {
                    types.add(carTypeBean(carType, store, type, lat, lng));
                }
            }
            if (types.size() > 0) {
                JsonObject bean = new JsonObject();
                bean.add("carTypes", types);
                bean.addProperty("latitude", str(store, "latitude"));
                bean.addProperty("longitude", str(store, "longitude"));
                bean.addProperty("storeName", str(store, "stationName"));
                bean.addProperty("carTypeCount", String.valueOf(types.size()));
                list.add(bean);
            }
        }
        return ok(list);
    }

    /** A time-share car with its station, prices and rules (rent hours, day-rate threshold, booking window). */
    private static synchronized StandInServer.Response carDetail(StandInServer.Request request) {
        JsonObject car = byId(cars, "carId", request.param("carId"));
        if (car == null) {
            return fail("ec00043", "该车辆已被租用,请选择其他车辆");
        }
        JsonObject station = byId(stations, "stationId", str(car, "stationId"));
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"carId", "carName", "sweptVolume", "companyName", "license", "hourPrice",
                "dayPrice", "mileagePrice", "dayInsurance", "convertTime", "rentTime", "advTimeMax",
                "companyContact", "carDescribe"}) {
            bean.addProperty(key, str(car, key));
        }
        bean.addProperty("oneInsurance", str(car, "hourInsurance"));
        bean.addProperty("advTimeMin", "0");
        bean.addProperty("carBigPic", str(car, "carPic"));
        bean.addProperty("stationId", str(station, "stationId"));
        bean.addProperty("stationName", str(station, "stationName"));
        bean.addProperty("pickCarStationName", str(station, "stationName"));
        bean.addProperty("returnCarStationName", str(station, "stationName"));
        bean.addProperty("pickCarAddress", str(station, "address"));
        bean.addProperty("latitude", str(station, "latitude"));
        bean.addProperty("longitude", str(station, "longitude"));
        bean.addProperty("storeContact", str(car, "companyContact"));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"power", "transmission", "sweptVolume", "electricPercent", "electricVolume", "mileLeft"}) {
            info.addProperty(key, str(car, key));
        }
        info.addProperty("license", str(car, "license"));
        info.addProperty("capacity", str(car, "seats"));
        bean.add("carInfo", info);
        JsonObject combo = combo(request.param("comboId"));
        if (combo != null) {
            bean.add("comboInfo", combo.deepCopy());
            bean.addProperty("rentTime", str(combo, "hireTime"));
            // the package's pick-up window (pickTime "HH:mm-HH:mm"): now when inside it, else its next start
            LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
            java.time.LocalTime from = java.time.LocalTime.parse(str(combo, "pickTime").split("-")[0]);
            java.time.LocalTime to = java.time.LocalTime.parse(str(combo, "pickTime").split("-")[1]);
            LocalDateTime start = now.toLocalDate().atTime(from);
            LocalDateTime pick = now.isBefore(start) ? start
                    : now.toLocalTime().isBefore(to) ? now.plusMinutes(5) : start.plusDays(1);
            LocalDateTime windowStart = pick.toLocalDate().atTime(from);
            bean.addProperty("pickCarDate", pick.format(MINUTE));
            bean.addProperty("returnCarDate", windowStart.plusHours(Long.parseLong(str(combo, "hireTime"))).format(MINUTE));
        }
        return ok(bean);
    }

    /** Whole hours from pick to return (a started hour counts), or -1 when the times are wrong. */
    private static long hours(String pick, String back) {
        try {
            long minutes = ChronoUnit.MINUTES.between(LocalDateTime.parse(pick, MINUTE), LocalDateTime.parse(back, MINUTE));
            return minutes <= 0 ? -1 : (minutes + 59) / 60;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject item(String id, BigDecimal price, String required) {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", id);
        item.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        item.addProperty("required", required);
        return item;
    }

    /**
     * The price items of renting the car from pick to return: by the hour below convertTime hours
     * (type 3), else by started days; a package has its own price. Insurance once (hourly) or a
     * day; the optional deductible waiver (ORDERSOFMP); the deposit. null when the times are wrong.
     */
    private static JsonArray carItems(JsonObject car, String pick, String back, String type, JsonObject combo) {
        long hours = hours(pick, back);
        if (hours < 0) {
            return null;
        }
        BigDecimal rent;
        BigDecimal insurance;
        if (combo != null) {
            rent = new BigDecimal(str(combo, "price"));
            insurance = new BigDecimal(str(car, "hourInsurance"));
        } else if ("3".equals(type) && hours < Long.parseLong(str(car, "convertTime"))) {
            rent = new BigDecimal(str(car, "hourPrice")).multiply(BigDecimal.valueOf(hours));
            insurance = new BigDecimal(str(car, "hourInsurance"));
        } else {
            long days = (hours + 23) / 24;
            rent = new BigDecimal(str(car, "dayPrice")).multiply(BigDecimal.valueOf(days));
            insurance = new BigDecimal(str(car, "dayInsurance")).multiply(BigDecimal.valueOf(days));
        }
        JsonArray items = new JsonArray();
        items.add(item("ORDERRENT", rent, "1"));
        items.add(item("ORDERMILEAGE", BigDecimal.ZERO, "1"));
        items.add(item("ORDERINSURANCE", insurance, "1"));
        items.add(item("ORDERSOFMP", new BigDecimal(str(car, "sofmp")), "0"));
        items.add(item("ORDERDEPOSIT", new BigDecimal(str(car, "deposit")), "1"));
        return items;
    }

    /** The sum of the items (without the optional ones when onlyRequired). */
    private static BigDecimal total(JsonArray items, java.util.Collection<String> ids) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (ids == null ? "1".equals(str(item, "required")) : ids.contains(str(item, "itemId"))) {
                sum = sum.add(new BigDecimal(str(item, "price")));
            }
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    /** The user has paid the deposit (BailActivity's bond) in full: a car's deposit can be waived ("1"). */
    private static String freeDeposit(JsonObject user) {
        return user != null && amount(user, "bondPaid").signum() > 0
                && amount(user, "bondPaid").compareTo(amount(user, "bondRequired")) >= 0 ? "1" : "0";
    }

    private static JsonObject sessionUser(StandInServer.Request request) {
        String phone = SESSIONS.get(sessionId(request));
        return phone == null ? null : USERS.get(phone);
    }

    /** The price items of the time-share car for the chosen times (ec00065 when they are wrong). */
    private static synchronized StandInServer.Response carPrice(StandInServer.Request request) {
        JsonObject car = byId(cars, "carId", request.param("carId"));
        if (car == null) {
            return fail("ec00043", "该车辆已被租用,请选择其他车辆");
        }
        JsonArray items = carItems(car, request.param("pickCarDate"), request.param("returnCarDate"),
                request.param("type"), combo(request.param("comboId")));
        if (items == null) {
            return fail("ec00065", "还车时间需晚于取车时间");
        }
        JsonObject data = new JsonObject();
        data.add("priceItem", items);
        data.addProperty("totalPrice", total(items, null).toPlainString());
        data.addProperty("allowFreeDeposit", freeDeposit(sessionUser(request)));
        return ok(data);
    }

    /**
     * The stations of the car's city where it may be returned: the city of the car's station, or for
     * the car of one of the session user's orders, the city of the order's return station.
     */
    private static synchronized StandInServer.Response returnStations(StandInServer.Request request) {
        JsonObject car = byId(cars, "carId", request.param("carId"));
        JsonObject user = sessionUser(request);
        String stationId = car == null ? null : str(car, "stationId");
        for (JsonObject order : user == null || car != null ? new ArrayList<JsonObject>() : ordersOf(user)) {
            if (str(order, "carId").equals(request.param("carId"))) {
                stationId = str(order, "returnStationId");
            }
        }
        if (stationId == null) {
            return fail("ec0000", "参数错误");
        }
        String cityId = str(byId(stations, "stationId", stationId), "cityId");
        JsonArray list = new JsonArray();
        for (JsonObject station : select(stations, "cityId", cityId)) {
            if ("station".equals(str(station, "kind"))) {
                JsonObject bean = new JsonObject();
                for (String key : new String[]{"stationId", "stationName", "address", "latitude", "longitude"}) {
                    bean.addProperty(key, str(station, key));
                }
                list.add(bean);
            }
        }
        return ok(list);
    }

    /** A store car type with its store, the day prices of the next 30 days and the period price. */
    private static synchronized StandInServer.Response carTypeDetail(StandInServer.Request request) {
        JsonObject carType = byId(carTypes, "carTypeId", request.param("carTypeId"));
        String type = empty(request.param("type")) ? "2" : request.param("type");
        if (carType == null || !type.matches("[2-6]")) {
            return fail("ec0000", "参数错误");
        }
        JsonObject store = byId(stations, "stationId", str(carType, "storeId"));
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"carTypeId", "carTypeName", "companyName", "companyId", "insurance"}) {
            bean.addProperty(key, str(carType, key));
        }
        bean.addProperty("carBigPic", str(carType, "carTypePic"));
        bean.addProperty("price", typePrice(carType, type).setScale(2, RoundingMode.HALF_UP).toPlainString());
        bean.addProperty("storeId", str(store, "stationId"));
        bean.addProperty("storeName", str(store, "stationName"));
        bean.addProperty("storeAddress", str(store, "address"));
        bean.addProperty("storeContact", str(store, "contact"));
        bean.addProperty("latitude", str(store, "latitude"));
        bean.addProperty("longitude", str(store, "longitude"));
        bean.addProperty("startWorkTime", str(store, "startWorkTime"));
        bean.addProperty("endWorkTime", str(store, "endWorkTime"));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"power", "transmission", "sweptVolume"}) {
            info.addProperty(key, str(carType, key));
        }
        info.addProperty("capacity", str(carType, "seats"));
        bean.add("carInfo", info);
        JsonArray prices = new JsonArray();
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 30; i++) {
            JsonObject price = new JsonObject();
            price.addProperty("date", day.plusDays(i).toString());
            price.addProperty("price", dayPrice(carType, day.plusDays(i)).toPlainString());
            prices.add(price);
        }
        bean.add("prices", prices);
        return ok(bean);
    }

    /** The day price of a car type: its weekend price on Saturdays and Sundays. */
    private static BigDecimal dayPrice(JsonObject carType, LocalDate day) {
        boolean weekend = day.getDayOfWeek().getValue() >= 6;
        return new BigDecimal(str(carType, weekend ? "weekendPrice" : "weekdayPrice")).setScale(2, RoundingMode.HALF_UP);
    }

    /** Store rent items: each started day at its day price, insurance a day, the deposit. */
    private static JsonArray carTypeItems(JsonObject carType, String pick, String back) {
        long hours = hours(pick, back);
        if (hours < 0) {
            return null;
        }
        long days = (hours + 23) / 24;
        LocalDate first = LocalDateTime.parse(pick, MINUTE).toLocalDate();
        BigDecimal rent = BigDecimal.ZERO;
        for (int i = 0; i < days; i++) {
            rent = rent.add(dayPrice(carType, first.plusDays(i)));
        }
        JsonArray items = new JsonArray();
        items.add(item("ORDERRENT", rent, "1"));
        items.add(item("ORDERINSURANCE", new BigDecimal(str(carType, "insurance")).multiply(BigDecimal.valueOf(days)), "1"));
        items.add(item("ORDERSOFMP", new BigDecimal(str(carType, "sofmp")).multiply(BigDecimal.valueOf(days)), "0"));
        items.add(item("ORDERDEPOSIT", new BigDecimal(str(carType, "deposit")), "1"));
        return items;
    }

    private static synchronized StandInServer.Response carTypePrice(StandInServer.Request request) {
        JsonObject carType = byId(carTypes, "carTypeId", request.param("carTypeId"));
        if (carType == null) {
            return fail("ec0000", "参数错误");
        }
        JsonArray items = carTypeItems(carType, request.param("pickCarDate"), request.param("returnCarDate"));
        if (items == null) {
            return fail("ec00065", "还车时间需晚于取车时间");
        }
        JsonObject data = new JsonObject();
        data.add("priceItem", items);
        data.addProperty("totalPrice", total(items, null).toPlainString());
        data.addProperty("allowFreeDeposit", "0");
        return ok(data);
    }

    /** ec00040 when the user has an order not yet finished (booked or in use). */
    private static boolean hasOpenOrder(JsonObject user) {
        for (JsonObject order : ordersOf(user)) {
            if ("5".equals(orderType(order))) {
                return true;
            }
        }
        return false;
    }

    /** A new order of the user: its id, number (DZ/YD + date + sequence), time and amount to pay. */
    private static JsonObject newOrder(JsonObject user, String rentType, BigDecimal amount) {
        int id = 5001;
        for (JsonElement other : orders) {
            id = Math.max(id, Integer.parseInt(str(other.getAsJsonObject(), "orderId")) + 1);
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(id));
        order.addProperty("userId", str(user, "id"));
        order.addProperty("rentType", rentType);
        order.addProperty("orderNumber", ("1".equals(rentType) ? "DZ" : "YD")
                + now.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", id % 10000));
        order.addProperty("status", "0");
        order.addProperty("orderTime", now.format(MINUTE));
        order.addProperty("orderAmount", amount.toPlainString());
        order.addProperty("needPay", amount.toPlainString());
        order.addProperty("totalRest", "0");
        order.addProperty("returnViolationStatus", "0");
        order.addProperty("orderPayStatus", "0");
        orders.add(order);
        return order;
    }

    private static java.util.Set<String> ids(String itemIds) {
        return new java.util.HashSet<>(java.util.Arrays.asList((itemIds == null ? "" : itemIds).split(",")));
    }

    /**
     * A time-share order: the items the user kept (itemIds; the deposit only without useBond), priced
     * from the times; the car is then rented. Refused: an open order (ec00040), wrong times, a car
     * already rented, papers not yet approved.
     */
    private static StandInServer.Response submitOrder(StandInServer.Request request, JsonObject user) {
        JsonObject car = byId(cars, "carId", request.param("carId"));
        if (car == null || "1".equals(str(car, "rented"))) {
            return fail("ec00043", "该车辆已被租用,请选择其他车辆");
        }
        if (!"1".equals(str(user, "idStatus")) || !"1".equals(str(user, "driverStatus"))) {
            return fail("ec00050", "您的证件尚未审核通过");
        }
        if (hasOpenOrder(user)) {
            return fail("ec00040", "您有尚未完结的订单");
        }
        String type = empty(request.param("businessType")) ? "3" : request.param("businessType");
        JsonArray items = carItems(car, request.param("pickCarDate"), request.param("returnCarDate"), type, combo(request.param("comboId")));
        if (items == null) {
            return fail("ec00065", "还车时间需晚于取车时间");
        }
        java.util.Set<String> chosen = ids(request.param("itemIds"));
        if ("true".equals(request.param("useBond"))) {
            if (!"1".equals(freeDeposit(user))) {
                return fail("ec00061", "保证金不足,无法免押金");
            }
            chosen.remove("ORDERDEPOSIT");
        }
        for (JsonElement item : items) {
            if ("1".equals(str(item.getAsJsonObject(), "required")) && !chosen.contains(str(item.getAsJsonObject(), "itemId"))
                    && !("ORDERDEPOSIT".equals(str(item.getAsJsonObject(), "itemId")) && "true".equals(request.param("useBond")))) {
                return fail("ec0001", "缺少必选费用项");
            }
        }
        JsonObject station = byId(stations, "stationId", str(car, "stationId"));
        JsonObject back = byId(stations, "stationId", empty(request.param("returnStationId")) ? str(car, "stationId") : request.param("returnStationId"));
        if (back == null) {
            return fail("ec0000", "参数错误");
        }
        JsonObject order = newOrder(user, "1", total(items, chosen));
        for (String key : new String[]{"carId", "license", "carName", "power", "transmission"}) {
            order.addProperty(key, str(car, key));
        }
        order.addProperty("stationName", str(station, "stationName"));
        order.addProperty("pickCarAddress", str(station, "stationName"));
        order.addProperty("returnCarAddress", str(back, "stationName"));
        order.addProperty("pickCarDate", request.param("pickCarDate"));
        order.addProperty("returnCarDate", request.param("returnCarDate"));
        car.addProperty("rented", "1");
        return ok(orderBean(order));
    }

    /** A store order of a car type for the times; paid in the app or at the store. */
    private static StandInServer.Response reserveOrder(StandInServer.Request request, JsonObject user) {
        JsonObject carType = byId(carTypes, "carTypeId", request.param("carTypeId"));
        if (carType == null) {
            return fail("ec0000", "参数错误");
        }
        if (!"1".equals(str(user, "idStatus")) || !"1".equals(str(user, "driverStatus"))) {
            return fail("ec00050", "您的证件尚未审核通过");
        }
        if (hasOpenOrder(user)) {
            return fail("ec00040", "您有尚未完结的订单");
        }
        JsonArray items = carTypeItems(carType, request.param("pickCarDate"), request.param("returnCarDate"));
        if (items == null) {
            return fail("ec00065", "还车时间需晚于取车时间");
        }
        java.util.Set<String> chosen = ids(request.param("itemIds"));
        chosen.add("ORDERRENT");
        chosen.add("ORDERINSURANCE");
        chosen.add("ORDERDEPOSIT");
        JsonObject store = byId(stations, "stationId", str(carType, "storeId"));
        JsonObject order = newOrder(user, "2", total(items, chosen));
        order.addProperty("carTypeName", str(carType, "carTypeName"));
        order.addProperty("carName", str(carType, "carTypeName"));
        order.addProperty("license", "");
        order.addProperty("power", str(carType, "power"));
        order.addProperty("transmission", str(carType, "transmission"));
        order.addProperty("pickCarStoreName", str(store, "stationName"));
        order.addProperty("returnCarStoreName", str(store, "stationName"));
        order.addProperty("pickCarAddress", str(store, "address"));
        order.addProperty("returnCarAddress", str(store, "address"));
        order.addProperty("storeId", str(store, "stationId"));
        order.addProperty("companyName", str(carType, "companyName"));
        order.addProperty("pickCarDate", request.param("pickCarDate"));
        order.addProperty("returnCarDate", request.param("returnCarDate"));
        order.addProperty("rentKind", empty(request.param("type")) ? "2" : request.param("type"));
        JsonObject bean = orderBean(order);
        for (String key : new String[]{"carTypeName", "pickCarStoreName", "returnCarStoreName", "pickCarDate", "returnCarDate", "companyName", "status"}) {
            bean.addProperty(key, str(order, key));
        }
        bean.addProperty("pickCarStoreAddress", str(store, "address"));
        bean.addProperty("pickCarStoreLatitude", str(store, "latitude"));
        bean.addProperty("pickCarStoreLongitude", str(store, "longitude"));
        bean.addProperty("storeContract", str(store, "contact"));
        bean.addProperty("storeName", str(store, "stationName"));
        JsonObject son = new JsonObject();
        son.addProperty("startTime", str(order, "pickCarDate"));
        son.addProperty("endTime", str(order, "returnCarDate"));
        son.addProperty("type", str(order, "rentKind"));
        son.addProperty("actuallyAmount", str(order, "orderAmount"));
        JsonArray sons = new JsonArray();
        sons.add(son);
        JsonObject detailPrice = new JsonObject();
        detailPrice.add("orderSonPrice", sons);
        bean.add("detailPrice", detailPrice);
        return ok(bean);
    }

    private static JsonObject orderBean(JsonObject order) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"orderId", "orderNumber", "orderAmount", "needPay"}) {
            bean.addProperty(key, str(order, key));
        }
        bean.addProperty("orderDate", str(order, "orderTime"));
        return bean;
    }

    /** A UnionPay trade number for the order; the UnionPay stand-in then answers unpaid. */
    private static StandInServer.Response unionPay(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || "7".equals(str(order, "status"))) {
            return fail("ec0000", "参数错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("tn", "TN" + str(order, "orderNumber"));
        return ok(data);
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

    /** Violations of the order not yet handled (0 and 2 are 未处理; 1 复查中 and 3 已处理 are handled). */
    private static int openViolations(JsonObject order) {
        int open = 0;
        for (JsonObject violation : violationsOf(order)) {
            if ("0".equals(str(violation, "status")) || "2".equals(str(violation, "status"))) {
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

    // ---- orders, renewals, invoices, the car, violations, wallet, deposit, feedback ----

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String CODE_SHORT_BALANCE = "ec00062";
    private static final String SHORT_BALANCE = "余额不足，请选择其他支付方式";
    private static JsonArray recharges;
    private static JsonArray refunds;
    private static JsonArray feedbacks;
    /** The merchant key the Alipay orders are signed with (made once, invented). */
    private static String alipayKey;
    private static int nextId = 10000;

    private static String time(LocalDateTime time) {
        return time.format(MINUTES);
    }

    private static LocalDateTime parseTime(String text) {
        try {
            return LocalDateTime.parse(text, MINUTES);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String newId() {
        return String.valueOf(++nextId);
    }

    private static BigDecimal amount(JsonObject object, String key) {
        String value = str(object, key);
        return new BigDecimal(value.isEmpty() ? "0" : value).setScale(2, RoundingMode.HALF_UP);
    }

    /** The user's order of the request's orderId (a pay screen's prefix letter dropped), or null. */
    private static JsonObject orderOf(JsonObject user, String orderId) {
        if (orderId == null) {
            return null;
        }
        String id = orderId.matches("[A-G]\\d+") ? orderId.substring(1) : orderId;
        List<JsonObject> found = select(orders, "orderId", id);
        return found.isEmpty() || !str(found.get(0), "userId").equals(str(user, "id")) ? null : found.get(0);
    }

    private static JsonArray listOf(List<JsonObject> list, String newestBy) {
        list.sort(Comparator.comparing((JsonObject o) -> str(o, newestBy)).reversed());
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** Lowers the user's balance by the amount; false (and nothing changed) when it is short. */
    private static boolean debit(JsonObject user, BigDecimal amount) {
        BigDecimal balance = amount(user, "balance");
        if (balance.compareTo(amount) < 0) {
            return false;
        }
        user.addProperty("balance", balance.subtract(amount).toPlainString());
        return true;
    }

    /** Order detail: the order, whether it can be renewed, its invoice flag and its unpaid renewal. */
    private static StandInServer.Response orderDetail(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null) {
            return fail("ec0000", "订单不存在");
        }
        JsonObject bean = order.deepCopy();
        bean.remove("userId");
        bean.remove("unpaidRenewal");
        bean.remove("invoiceInfo");
        bean.addProperty("businessType", empty(str(order, "businessType")) ? "3" : str(order, "businessType"));
        bean.addProperty("allowRenewal", "2".equals(str(order, "status")) && renewals(order) < 2 ? "1" : "0");
        bean.addProperty("invoice", order.has("invoiceInfo") ? "1" : "0");
        if (order.has("unpaidRenewal")) {
            bean.add("unpaidRenewal", order.get("unpaidRenewal"));
        }
        return ok(bean);
    }

    private static int renewals(JsonObject order) {
        return empty(str(order, "renewals")) ? 0 : Integer.parseInt(str(order, "renewals"));
    }

    /**
     * The price of renewing a running order from delayTime (its return time, or now when overdue)
     * to newReturnTime: whole days at dayPrice plus insurance, or hours at hourPrice; with submit,
     * the renewal is made and waits for its payment.
     */
    private static StandInServer.Response renewal(StandInServer.Request request, JsonObject user, boolean submit) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || !"2".equals(str(order, "status"))) {
            return fail("ec00047", "订单不在使用中,不能续租");
        }
        if (renewals(order) >= 2) {
            return fail("ec00047", "每个订单仅可续租两次");
        }
        if (submit && order.has("unpaidRenewal")) {
            return fail("ec00047", "您有未支付的续租订单,请先支付或取消");
        }
        LocalDateTime from = parseTime(request.param("delayTime"));
        LocalDateTime to = parseTime(request.param("newReturnTime"));
        LocalDateTime booked = parseTime(str(order, "returnCarDate"));
        if (from == null || to == null || !to.isAfter(from) || from.isBefore(booked)) {
            return fail("ec00048", "续租时间不正确");
        }
        long hours = (ChronoUnit.MINUTES.between(from, to) + 59) / 60;
        long days = (hours + 23) / 24;
        boolean daily = "2".equals(str(order, "businessType"));
        BigDecimal rent = daily ? amount(order, "dayPrice").multiply(BigDecimal.valueOf(days))
                : amount(order, "hourPrice").multiply(BigDecimal.valueOf(hours));
        BigDecimal insurance = amount(order, "insurancePrice").multiply(BigDecimal.valueOf(days));
        BigDecimal rentTotal = rent.add(insurance);
        JsonArray items = new JsonArray();
        items.add(priceItem("ORDERRENT", "租金", rent));
        items.add(priceItem("ORDERINSURANCE", "基本保险", insurance));
        items.add(priceItem("ORDERMILEAGE", "里程费", BigDecimal.ZERO.setScale(2)));
        JsonObject rentInfo = new JsonObject();
        rentInfo.addProperty("type", "2");
        rentInfo.addProperty("totalPrice", rentTotal.toPlainString());
        rentInfo.addProperty("duration", daily ? days + "天" : hours + "小时");
        rentInfo.add("priceItem", items);
        JsonArray priceInfo = new JsonArray();
        priceInfo.add(rentInfo);
        BigDecimal overtime = BigDecimal.ZERO.setScale(2);
        if (from.isAfter(booked)) {
            long late = (ChronoUnit.MINUTES.between(booked, from) + 59) / 60;
            BigDecimal hourPrice = daily ? amount(order, "dayPrice").divide(BigDecimal.valueOf(24), 2, RoundingMode.HALF_UP)
                    : amount(order, "hourPrice");
            overtime = hourPrice.multiply(BigDecimal.valueOf(late));
            JsonArray lateItems = new JsonArray();
            lateItems.add(priceItem("ORDERRENT", "超时租金", overtime));
            lateItems.add(priceItem("ORDERMILEAGE", "里程费", BigDecimal.ZERO.setScale(2)));
            JsonObject lateInfo = new JsonObject();
            lateInfo.addProperty("type", "3");
            lateInfo.addProperty("totalPrice", overtime.toPlainString());
            lateInfo.addProperty("duration", late + "小时");
            lateInfo.add("priceItem", lateItems);
            priceInfo.add(lateInfo);
        }
        BigDecimal total = rentTotal.add(overtime);
        if (!submit) {
            JsonObject info = new JsonObject();
            info.addProperty("availableFund", money(user, "balance"));
            info.addProperty("orderRentCount", total.toPlainString());
            info.add("priceInfo", priceInfo);
            return ok(info);
        }
        JsonObject renewal = new JsonObject();
        renewal.addProperty("orderId", str(order, "orderId"));
        renewal.addProperty("startDate", time(from));
        renewal.addProperty("endDate", time(to));
        renewal.addProperty("priceSum", total.toPlainString());
        renewal.add("renewal", sonOrder(newId(), rentTotal, items));
        if (overtime.signum() > 0) {
            renewal.add("timeout", sonOrder(newId(), overtime, priceInfo.get(1).getAsJsonObject().getAsJsonArray("priceItem")));
        }
        order.add("unpaidRenewal", renewal);
        JsonObject bean = new JsonObject();
        bean.addProperty("orderId", str(order, "orderId"));
        bean.addProperty("needPay", total.toPlainString());
        bean.addProperty("sonRenewalId", str(renewal.getAsJsonObject("renewal"), "orderSonId"));
        if (renewal.has("timeout")) {
            bean.addProperty("sonTimeOutId", str(renewal.getAsJsonObject("timeout"), "orderSonId"));
        }
        return ok(bean);
    }

    private static JsonObject priceItem(String code, String name, BigDecimal amount) {
        JsonObject item = new JsonObject();
        item.addProperty("itemCode", code);
        item.addProperty("itemName", name);
        item.addProperty("amount", amount.toPlainString());
        return item;
    }

    private static JsonObject sonOrder(String id, BigDecimal amount, JsonArray items) {
        JsonObject son = new JsonObject();
        son.addProperty("orderSonId", id);
        son.addProperty("expectAmount", amount.toPlainString());
        son.add("orderSonPriceEntities", items);
        return son;
    }

    private static StandInServer.Response cancelRenewal(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || order.remove("unpaidRenewal") == null) {
            return fail("ec0000", "没有待支付的续租订单");
        }
        return ok(null);
    }

    /**
     * Channels besides the balance: "1" Alipay, "2" UnionPay, for what consumType names: the deposit
     * (16) or one of the user's orders.
     */
    private static StandInServer.Response payChannels(StandInServer.Request request, JsonObject user) {
        if (empty(request.param("consumType"))) {
            return fail("ec0001", "缺少参数");
        }
        if (!"16".equals(request.param("consumType")) && orderOf(user, request.param("orderId")) == null) {
            return fail("ec0000", "参数错误");
        }
        JsonArray channels = new JsonArray();
        channels.add("1");
        channels.add("2");
        return ok(channels);
    }

    /**
     * Whether what consumType names can still be paid: the deposit (16) always; an order not
     * cancelled (ec00030), a rent order (5/10) not yet paid (ec00031), a renewal (6) still waiting.
     * For Alipay, the merchant's signing data.
     */
    private static StandInServer.Response canPay(StandInServer.Request request, JsonObject user) {
        String type = String.valueOf(request.param("consumType"));
        if (!"16".equals(type)) {
            JsonObject order = orderOf(user, request.param("orderId"));
            if (order == null || "7".equals(str(order, "status"))) {
                return fail("ec00030", "订单已取消");
            }
            if ("6".equals(type) && !order.has("unpaidRenewal")) {
                return fail("ec00030", "续租订单已取消");
            }
            if (("5".equals(type) || "10".equals(type)) && amount(order, "needPay").signum() <= 0) {
                return fail("ec00031", "订单已支付");
            }
        }
        return "1".equals(request.param("accountType")) ? ok(merchant()) : ok(new JsonPrimitive("可以支付"));
    }

    private static JsonObject merchant() {
        if (alipayKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonObject merchant = new JsonObject();
        merchant.addProperty("partner", "2088000000000001");
        merchant.addProperty("account", "pay@carrental.example");
        merchant.addProperty("signType", "RSA");
        merchant.addProperty("privateKey", alipayKey);
        return merchant;
    }

    /**
     * Pays by balance what consumType names: 5/10 an order's needPay (a booked order, status 0, is
     * then paid, 1), 6 the order's unpaid renewal
     * (its return time and amount move on), 8 a violation's fine, 16 the deposit.
     */
    private static StandInServer.Response balancePay(StandInServer.Request request, JsonObject user) {
        String type = String.valueOf(request.param("consumType"));
        if ("16".equals(type)) {
            BigDecimal due = amount(user, "bondRequired").subtract(amount(user, "bondPaid"));
            if (due.signum() <= 0) {
                return fail("ec0000", "保证金已缴纳");
            }
            if (!debit(user, due)) {
                return fail(CODE_SHORT_BALANCE, SHORT_BALANCE);
            }
            user.addProperty("bondPaid", amount(user, "bondRequired").toPlainString());
            return ok(null);
        }
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null) {
            return fail("ec00030", "订单不存在");
        }
        if ("6".equals(type)) {
            JsonObject renewal = order.getAsJsonObject("unpaidRenewal");
            String sonId = renewal == null ? null : str(renewal.getAsJsonObject("renewal"), "orderSonId");
            if (sonId == null || !String.valueOf(request.param("sorId")).replaceFirst("^B", "").split("AND")[0].equals(sonId)) {
                return fail("ec00030", "续租订单已取消");
            }
            BigDecimal sum = amount(renewal, "priceSum");
            if (!debit(user, sum)) {
                return fail(CODE_SHORT_BALANCE, SHORT_BALANCE);
            }
            order.remove("unpaidRenewal");
            order.addProperty("returnCarDate", str(renewal, "endDate"));
            order.addProperty("orderAmount", amount(order, "orderAmount").add(sum).toPlainString());
            order.addProperty("renewals", String.valueOf(renewals(order) + 1));
            return ok(null);
        }
        if ("8".equals(type)) {
            for (JsonObject violation : violationsOf(order)) {
                if (str(violation, "peccancyId").equals(request.param("sorId"))) {
                    if ("3".equals(str(violation, "status"))) {
                        return fail("ec0000", "该违章已处理");
                    }
                    if (!debit(user, amount(violation, "peccancyCost"))) {
                        return fail(CODE_SHORT_BALANCE, SHORT_BALANCE);
                    }
                    violation.addProperty("status", "3");
                    violationCheckDone(order);
                    return ok(null);
                }
            }
            return fail("ec0000", "违章记录不存在");
        }
        if ("5".equals(type) || "10".equals(type)) {
            BigDecimal due = amount(order, "needPay");
            if ("7".equals(str(order, "status"))) {
                return fail("ec00030", "订单已取消");
            }
            if (due.signum() <= 0) {
                return fail("ec00031", "订单已支付");
            }
            if (!debit(user, due)) {
                return fail(CODE_SHORT_BALANCE, SHORT_BALANCE);
            }
            order.addProperty("needPay", "0.00");
            order.addProperty("orderPayStatus", "1");
            if ("0".equals(str(order, "status"))) {
                order.addProperty("status", "1");
            }
            return ok(null);
        }
        return fail("ec0000", "参数错误");
    }

    /** An order waiting for the violation check (3) is finished (6) once none of its violations is open. */
    private static void violationCheckDone(JsonObject order) {
        if ("3".equals(str(order, "status")) && openViolations(order) == 0) {
            order.addProperty("status", "6");
            order.addProperty("returnViolationStatus", "3");
        }
    }

    private static StandInServer.Response invoiceProgress(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || !order.has("invoiceInfo")) {
            return fail("ec0000", "该订单尚未申请发票");
        }
        return ok(order.get("invoiceInfo"));
    }

    /** An invoice for a finished order, once; it waits to be posted (no waybill yet). */
    private static StandInServer.Response applyInvoice(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || !"6".equals(str(order, "status"))) {
            return fail("ec0000", "订单完成后才能申请发票");
        }
        if (order.has("invoiceInfo")) {
            return fail("ec0000", "该订单已申请过发票");
        }
        JsonObject invoice = new JsonObject();
        for (String key : new String[]{"userName", "title", "postcode", "phone", "address"}) {
            if (empty(request.param(key))) {
                return fail("ec0001", "请完善发票信息");
            }
            invoice.addProperty(key, request.param(key));
        }
        invoice.addProperty("expressId", "");
        invoice.addProperty("expressCompany", "");
        order.add("invoiceInfo", invoice);
        return ok(null);
    }

    /** The user's order in use and its car's position; an empty object when there is none. */
    private static StandInServer.Response usingOrder(StandInServer.Request request, JsonObject user) {
        JsonObject bean = new JsonObject();
        for (JsonObject order : ordersOf(user)) {
            if ("2".equals(str(order, "status"))) {
                bean.addProperty("orderId", str(order, "orderId"));
                bean.addProperty("carName", str(order, "carName"));
                bean.addProperty("license", str(order, "license"));
                bean.addProperty("latitude", str(order, "carLatitude"));
                bean.addProperty("longitude", str(order, "carLongitude"));
            }
        }
        return ok(bean);
    }

    /** Door open (1), lock (2) or horn (3) for the car of an order in use; the car keeps its door state. */
    private static StandInServer.Response vehicleControl(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || !"2".equals(str(order, "status"))) {
            return fail("ec0000", "订单不在使用中,无法控制车辆");
        }
        String type = String.valueOf(request.param("type"));
        if (!type.matches("[123]")) {
            return fail("ec0000", "参数错误");
        }
        if (!"3".equals(type)) {
            order.addProperty("doors", "1".equals(type) ? "open" : "locked");
        }
        return ok(null);
    }

    private static StandInServer.Response changeReturnStation(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null || !"2".equals(str(order, "status")) || !"1".equals(str(order, "rentType"))) {
            return fail("ec0000", "只有使用中的分时订单可以修改还车网点");
        }
        List<JsonObject> station = select(stations, "stationId", String.valueOf(request.param("stationId")));
        if (station.isEmpty() || !"station".equals(str(station.get(0), "kind"))) {
            return fail("ec0000", "网点不存在");
        }
        order.addProperty("returnStationId", str(station.get(0), "stationId"));
        order.addProperty("returnCarAddress", str(station.get(0), "address"));
        order.addProperty("returnCarLatitude", str(station.get(0), "latitude"));
        order.addProperty("returnCarLongitude", str(station.get(0), "longitude"));
        return ok(null);
    }

    /** "Handled myself": an open violation goes to review (1) and no longer counts as pending. */
    private static StandInServer.Response violationHandled(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order != null) {
            for (JsonObject violation : violationsOf(order)) {
                if (str(violation, "peccancyId").equals(request.param("sorId"))) {
                    if (!"0".equals(str(violation, "status")) && !"2".equals(str(violation, "status"))) {
                        return fail("ec0000", "该违章已处理");
                    }
                    violation.addProperty("status", "1");
                    violationCheckDone(order);
                    return ok(null);
                }
            }
        }
        return fail("ec0000", "违章记录不存在");
    }

    private static StandInServer.Response orderViolations(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null) {
            return fail("ec0000", "订单不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject violation : violationsOf(order)) {
            JsonObject bean = violation.deepCopy();
            bean.addProperty("plates", str(order, "license"));
            found.add(bean);
        }
        return ok(listOf(found, "peccancyTime"));
    }

    /** A withdrawal of at most the balance: the balance goes down and a refund record follows it. */
    private static StandInServer.Response withdraw(StandInServer.Request request, JsonObject user) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(request.param("amount"))).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return fail("ec0000", "请输入提现金额");
        }
        if (amount.signum() <= 0) {
            return fail("ec0000", "请输入提现金额");
        }
        if (!debit(user, amount)) {
            return fail(CODE_SHORT_BALANCE, "提现金额超过可用余额");
        }
        refunds.add(refund(user, "提现", "账户提现", amount, null));
        return ok(null);
    }

    private static JsonObject refund(JsonObject user, String title, String consumerType, BigDecimal amount, String accountType) {
        JsonObject refund = new JsonObject();
        refund.addProperty("userId", str(user, "id"));
        refund.addProperty("refundId", newId());
        refund.addProperty("orderId", "");
        refund.addProperty("orderNumber", "");
        refund.addProperty("title", title);
        refund.addProperty("consumerType", consumerType);
        refund.addProperty("refundDate", time(LocalDateTime.now()));
        refund.addProperty("refundPrice", amount.toPlainString());
        refund.addProperty("accountType", accountType == null ? "银行卡" : accountType);
        return refund;
    }

    private static StandInServer.Response refundList(StandInServer.Request request, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject refund : select(refunds, "userId", str(user, "id"))) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"orderId", "refundId", "title", "refundDate", "refundPrice", "orderNumber"}) {
                bean.addProperty(key, str(refund, key));
            }
            found.add(bean);
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "refundDate")).reversed());
        JsonArray page = page(request, found);
        return page == null ? fail("ec0000", "参数错误") : ok(page);
    }

    private static StandInServer.Response refundDetail(StandInServer.Request request, JsonObject user) {
        for (JsonObject refund : select(refunds, "userId", str(user, "id"))) {
            if (str(refund, "refundId").equals(request.param("refundId"))) {
                JsonObject detail = new JsonObject();
                for (String key : new String[]{"consumerType", "carName", "orderNumber", "orderId"}) {
                    detail.addProperty(key, str(refund, key));
                }
                detail.addProperty("totalRefund", str(refund, "refundPrice"));
                JsonObject step = new JsonObject();
                step.addProperty("accountType", str(refund, "accountType"));
                step.addProperty("refundPrice", str(refund, "refundPrice"));
                step.addProperty("createTime", str(refund, "refundDate"));
                step.addProperty("refundStatus", empty(str(refund, "successTime")) ? "0" : "1");
                step.addProperty("successTime", str(refund, "successTime"));
                JsonArray details = new JsonArray();
                details.add(step);
                detail.add("details", details);
                return ok(detail);
            }
        }
        return fail("ec0000", "退款记录不存在");
    }

    /** A top-up order to pay by Alipay; the balance only rises when Alipay notifies a payment. */
    private static StandInServer.Response alipayRecharge(StandInServer.Request request, JsonObject user) {
        JsonObject bean = merchant();
        bean.addProperty("orderId", "G" + str(user, "id") + "AND" + newId());
        return ok(bean);
    }

    /** The deposit: paid online (bondPaymentType 1), what is paid and what is still due. */
    private static StandInServer.Response bondInfo(StandInServer.Request request, JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("paied", money(user, "bondPaid"));
        bean.addProperty("needPay", amount(user, "bondRequired").subtract(amount(user, "bondPaid")).toPlainString());
        bean.addProperty("bondPaymentType", "1");
        return ok(bean);
    }

    /**
     * Refunds the deposit into the balance it was paid from, with a refund record; refused while
     * an order is in arrears (ec00061) or when nothing is paid (ec00064).
     */
    private static StandInServer.Response bondRefund(StandInServer.Request request, JsonObject user) {
        BigDecimal paid = amount(user, "bondPaid");
        if (paid.signum() <= 0) {
            return fail("ec00064", "您没有可退的保证金");
        }
        for (JsonObject order : ordersOf(user)) {
            if ("1".equals(str(order, "returnViolationStatus")) || "4".equals(str(order, "returnViolationStatus"))) {
                return fail("ec00061", "您有欠费的订单,请先处理后再退保证金");
            }
        }
        user.addProperty("bondPaid", "0.00");
        user.addProperty("balance", amount(user, "balance").add(paid).toPlainString());
        refunds.add(refund(user, "保证金", "保证金退款", paid, "余额"));
        return ok(null);
    }

    /** Stores a non-empty feedback with its contact. */
    private static StandInServer.Response feedback(StandInServer.Request request, JsonObject user) {
        String content = request.param("content");
        if (empty(content) || content.trim().isEmpty()) {
            return fail("ec0001", "请填写反馈内容");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("userId", str(user, "id"));
        feedback.addProperty("content", content);
        feedback.addProperty("contact", String.valueOf(request.param("phone")));
        feedback.addProperty("time", time(LocalDateTime.now()));
        feedbacks.add(feedback);
        JsonObject bean = new JsonObject();
        bean.addProperty("hint", "感谢您的反馈,我们会尽快处理");
        return ok(bean);
    }
}
