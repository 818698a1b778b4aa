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
        orders = seed.getAsJsonArray("orders");
        coupons = seed.getAsJsonArray("coupons");
        violations = seed.getAsJsonArray("violations");

        route("session", CarRentalBackend::session);
        route("user/login", CarRentalBackend::login);
        route("user/logout", CarRentalBackend::logout);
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
        returnStations = seed.getAsJsonArray("returnStations");
        recharges = seed.getAsJsonArray("recharges");
        refunds = seed.getAsJsonArray("refunds");
        feedbacks = new JsonArray();
        user("order/detail", CarRentalBackend::orderDetail);
        user("system/time", (request, user) -> ok(new JsonPrimitive(time(LocalDateTime.now()))));
        user("order/renewPrice", (request, user) -> renewal(request, user, false));
        user("order/renew", (request, user) -> renewal(request, user, true));
        user("order/cancelRenewal", CarRentalBackend::cancelRenewal);
        user("payment/channels", CarRentalBackend::payChannels);
        user("payment/canPay", CarRentalBackend::canPay);
        user("payment/balance", CarRentalBackend::balancePay);
        user("invoice/progress", CarRentalBackend::invoiceProgress);
        user("invoice/apply", CarRentalBackend::applyInvoice);
        user("user/usingOrder", CarRentalBackend::usingOrder);
        user("order/vehicleControl", CarRentalBackend::vehicleControl);
        user("station/returnList", (request, user) -> empty(request.param("carId")) ? fail("ec0001", "缺少参数") : ok(returnStations));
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
        String id = sessionId(request);
        boolean fresh = id == null || !SESSIONS.containsKey(id);
        if (fresh) {
            // 会话已失效：像容器一样新开一个会话
            id = newSession();
        }
        SESSIONS.put(id, phone);
        StandInServer.Response response = ok(userBean(user));
        return fresh ? response.header("Set-Cookie", cookie(id)) : response;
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
    private static final String CODE_SHORT_BALANCE = "ec00082";
    private static JsonArray returnStations;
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

    /** Channels besides the balance: "1" Alipay, "2" UnionPay, for anything there is to pay. */
    private static StandInServer.Response payChannels(StandInServer.Request request, JsonObject user) {
        if (empty(request.param("consumType"))) {
            return fail("ec0001", "缺少参数");
        }
        JsonArray channels = new JsonArray();
        channels.add("1");
        channels.add("2");
        return ok(channels);
    }

    /** Whether the order can still be paid; for Alipay, the merchant's signing data. */
    private static StandInServer.Response canPay(StandInServer.Request request, JsonObject user) {
        JsonObject order = orderOf(user, request.param("orderId"));
        if (order == null) {
            return fail("ec00030", "订单已取消");
        }
        if ("6".equals(request.param("consumType")) && !order.has("unpaidRenewal")) {
            return fail("ec00030", "续租订单已取消");
        }
        return "1".equals(request.param("accountType")) ? ok(merchant()) : ok(null);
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
     * Pays by balance what consumType names: 5/10 an order's needPay, 6 the order's unpaid renewal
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
                return fail(CODE_SHORT_BALANCE, "账户余额不足");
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
                return fail(CODE_SHORT_BALANCE, "账户余额不足");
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
                        return fail(CODE_SHORT_BALANCE, "账户余额不足");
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
            if (due.signum() <= 0) {
                return fail("ec0000", "订单已支付");
            }
            if (!debit(user, due)) {
                return fail(CODE_SHORT_BALANCE, "账户余额不足");
            }
            order.addProperty("needPay", "0.00");
            order.addProperty("orderPayStatus", "1");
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
        List<JsonObject> station = select(returnStations, "stationId", String.valueOf(request.param("stationId")));
        if (station.isEmpty()) {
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
