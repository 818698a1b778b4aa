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
 * POST form): the users (log-in, registration, password reset, charging-agreement flag, heartbeat),
 * the stations with their terminals and price models, favourites, discounts, charging trades (start,
 * progress computed from the elapsed server time, stop, payment, rating), each user's wallet with its
 * bills and withdrawals, the help feedback, the agreements, the app version and the home-page news;
 * and the pages and images the app loads from the same host (news detail, the station map page,
 * images). Seeded from charging.json; passwords are kept the way the app sends them
 * (PasswordDecode.encode).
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
    private static JSONArray stations;
    private static JSONArray terminals;
    private static JSONObject collects;
    private static JSONArray discounts;
    private static JSONArray bills;
    private static JSONObject wxAccounts;
    private static JSONArray feedback;
    private static JSONObject protocols;
    /** payments started with WeChat or Alipay: kept, never paid (the payment stand-ins answer unpaid) */
    private static final java.util.List<JSONObject> PREPAYS = new java.util.ArrayList<>();
    private static int orderSeq;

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
        stations = seed.getJSONArray("stations");
        terminals = seed.getJSONArray("terminals");
        collects = seed.getJSONObject("collects");
        discounts = seed.getJSONArray("discounts");
        bills = seed.getJSONArray("bills");
        wxAccounts = seed.getJSONObject("wxaccounts");
        feedback = seed.getJSONArray("feedback");
        protocols = seed.getJSONObject("protocols");
        PREPAYS.clear();
        orderSeq = 0;
        StandInServer.route(BASE + "login", ChargingBackend::login);
        StandInServer.route(BASE + "online", ChargingBackend::online);
        StandInServer.route(BASE + "uncompletetrade", ChargingBackend::uncompleteTrade);
        StandInServer.route(BASE + "getappversion", ChargingBackend::appVersion);
        StandInServer.route(BASE + "getnewstitle", ChargingBackend::newsTitles);
        StandInServer.route(BASE + "register", ChargingBackend::register);
        StandInServer.route(BASE + "regflg", ChargingBackend::regflg);
        StandInServer.route(BASE + "getbalance", ChargingBackend::balance);
        StandInServer.route(BASE + "resetpassword", ChargingBackend::resetPassword);
        StandInServer.route(BASE + "getprotocol", ChargingBackend::protocol);
        StandInServer.route(BASE + "getstationlist", ChargingBackend::stationList);
        StandInServer.route(BASE + "getstationapp", ChargingBackend::stationApp);
        StandInServer.route(BASE + "getstation", ChargingBackend::station);
        StandInServer.route(BASE + "getstations", ChargingBackend::stationNames);
        StandInServer.route(BASE + "dealcollect", ChargingBackend::dealCollect);
        StandInServer.route(BASE + "getcollect", ChargingBackend::collectList);
        StandInServer.route(BASE + "terminalInfo", ChargingBackend::terminalInfo);
        StandInServer.route(BASE + "terminalstate", ChargingBackend::terminalState);
        StandInServer.route(BASE + "chargingmodel", ChargingBackend::chargingModel);
        StandInServer.route(BASE + "chargingstartrequest", ChargingBackend::startRequest);
        StandInServer.route(BASE + "chargingstartresponse", ChargingBackend::startResponse);
        StandInServer.route(BASE + "chargingprocess", ChargingBackend::process);
        StandInServer.route(BASE + "chargingendrequest", ChargingBackend::endRequest);
        StandInServer.route(BASE + "chargingendresponse", ChargingBackend::endResponse);
        StandInServer.route(BASE + "walletpay", ChargingBackend::walletPay);
        StandInServer.route(BASE + "wxsingleunified", ChargingBackend::wxSingle);
        StandInServer.route(BASE + "alisingleunified", ChargingBackend::aliSingle);
        StandInServer.route(BASE + "getorderlist", ChargingBackend::orderList);
        StandInServer.route(BASE + "addassess", ChargingBackend::addAssess);
        StandInServer.route(BASE + "getbill", ChargingBackend::billList);
        StandInServer.route(BASE + "getwxaccount", ChargingBackend::wxAccountList);
        StandInServer.route(BASE + "withdrawal", ChargingBackend::withdrawal);
        StandInServer.route(BASE + "wxrechargeunified", ChargingBackend::wxRecharge);
        StandInServer.route(BASE + "alirechargeunified", ChargingBackend::aliRecharge);
        StandInServer.route(BASE + "getfeedback", ChargingBackend::feedbackList);
        StandInServer.route(BASE + "addfeedback", ChargingBackend::addFeedback);
        StandInServer.route("/android/shownews/", ChargingBackend::newsPage);
        StandInServer.route("/map/searchpile.html", ChargingBackend::mapPage);
        StandInServer.route("/resources/images/", ChargingBackend::image);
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
        settleAll();
        String userId = request.param("userId");
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            String state = trade.getString("trade_state");
            if (trade.getString("user").equals(userId) && ("0".equals(state) || "1".equals(state))) {
                return json(view(trade));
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

    /** 1 the new password is kept, 2 no such account */
    private static synchronized StandInServer.Response resetPassword(StandInServer.Request request) {
        JSONObject user = USERS.get(request.param("mobilePhone"));
        String password = request.param("password");
        if (user == null || password == null || password.isEmpty()) {
            return result("2");
        }
        user.put("password", password);
        return result("1");
    }

    /** the agreement text of a type (charging, rent), plain text */
    private static synchronized StandInServer.Response protocol(StandInServer.Request request) {
        String text = protocols.getString(String.valueOf(request.param("type")));
        return text(text == null ? "" : text);
    }

    /** the stations inside the box minX..maxX (longitude), minY..maxY (latitude) */
    private static synchronized StandInServer.Response stationList(StandInServer.Request request) {
        double minX = num(request.param("minX")), maxX = num(request.param("maxX"));
        double minY = num(request.param("minY")), maxY = num(request.param("maxY"));
        JSONArray list = new JSONArray();
        for (Object o : stations) {
            JSONObject st = (JSONObject) o;
            double x = st.getDoubleValue("stX"), y = st.getDoubleValue("stY");
            if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                list.add(stationView(st, request.param("loginName")));
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** one station as the map page shows it; "" for an unknown id */
    private static synchronized StandInServer.Response stationApp(StandInServer.Request request) {
        JSONObject st = stationById(request.param("stationId"));
        return st == null ? text("") : json(stationView(st, request.param("loginName")));
    }

    /** one station with its terminals; "" for an unknown id */
    private static synchronized StandInServer.Response station(StandInServer.Request request) {
        JSONObject st = stationById(request.param("stationId"));
        if (st == null) {
            return text("");
        }
        JSONObject view = stationView(st, request.param("loginName"));
        JSONArray infos = new JSONArray();
        for (JSONObject t : terminalsOf(st.getString("stId"))) {
            JSONObject info = new JSONObject();
            info.put("id", t.getInteger("id"));
            info.put("name", t.getString("name"));
            info.put("type", t.getInteger("chargeType"));
            info.put("state", Integer.valueOf(t.getString("state")));
            info.put("txState", Integer.valueOf(t.getString("txState")));
            infos.add(info);
        }
        view.put("terminalInfos", infos);
        return json(view);
    }

    /** every station's id (a number) and name, for the feedback form */
    private static synchronized StandInServer.Response stationNames(StandInServer.Request request) {
        JSONArray list = new JSONArray();
        for (Object o : stations) {
            JSONObject st = (JSONObject) o;
            JSONObject row = new JSONObject();
            row.put("id", Integer.valueOf(st.getString("stId")));
            row.put("name", st.getString("stName"));
            list.add(row);
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** type add / del of a favourite station: "0" done, "1" refused (unknown user or station, nothing to change) */
    private static synchronized StandInServer.Response dealCollect(StandInServer.Request request) {
        String loginName = request.param("loginName");
        String stationId = request.param("stationId");
        if (!USERS.containsKey(loginName) || stationById(stationId) == null) {
            return text("1");
        }
        JSONArray mine = collects.getJSONArray(loginName);
        if (mine == null) {
            mine = new JSONArray();
            collects.put(loginName, mine);
        }
        if ("add".equals(request.param("type")) && !mine.contains(stationId)) {
            mine.add(stationId);
            return text("0");
        }
        if ("del".equals(request.param("type")) && mine.remove(stationId)) {
            return text("0");
        }
        return text("1");
    }

    /** the user's favourite stations */
    private static synchronized StandInServer.Response collectList(StandInServer.Request request) {
        String loginName = request.param("loginName");
        JSONArray list = new JSONArray();
        JSONArray mine = collects.getJSONArray(String.valueOf(loginName));
        for (Object id : mine == null ? new JSONArray() : mine) {
            JSONObject st = stationById((String) id);
            if (st != null) {
                list.add(stationView(st, loginName));
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** a terminal with its station, system and price models; "" for an unknown id (the app's QR gives any text) */
    private static synchronized StandInServer.Response terminalInfo(StandInServer.Request request) {
        JSONObject t = terminalById(request.param("terminalId"));
        if (t == null) {
            return text("");
        }
        JSONObject st = stationById(t.getString("stationId"));
        JSONObject reply = new JSONObject();
        reply.put("id", t.getInteger("id"));
        reply.put("name", t.getString("name"));
        reply.put("code", t.getString("code"));
        reply.put("chargeType", t.getInteger("chargeType"));
        reply.put("stationId", st.getString("stId"));
        reply.put("stationName", st.getString("stName"));
        reply.put("stationAddress", st.getString("stAddress"));
        reply.put("systemId", st.getString("systemId"));
        reply.put("systemName", st.getString("systemName"));
        reply.put("systemCode", st.getString("systemCode"));
        reply.put("energyModels", st.getJSONArray("models"));
        return json(reply);
    }

    /** state 0 free, 1 gun plugged in (ready), 2 charging, 3 fault; txState 1 link down */
    private static synchronized StandInServer.Response terminalState(StandInServer.Request request) {
        JSONObject t = terminalById(request.param("terminalId"));
        if (t == null) {
            return text("");
        }
        settleAll();
        JSONObject reply = new JSONObject();
        reply.put("state", t.getString("state"));
        reply.put("txState", t.getString("txState"));
        return json(reply);
    }

    /** allFlag all: every discount; noAll: the ones usable now */
    private static synchronized StandInServer.Response chargingModel(StandInServer.Request request) {
        boolean all = "all".equals(request.param("allFlag"));
        JSONArray list = new JSONArray();
        for (Object o : discounts) {
            JSONObject d = (JSONObject) o;
            if (all || "true".equals(d.getString("use"))) {
                list.add(d);
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /**
     * Starts charging on a plugged-in terminal: result 1 started, 2 the user has an unfinished trade,
     * 0 refused (unknown user or terminal, gun not plugged in, terminal busy or faulty).
     */
    private static synchronized StandInServer.Response startRequest(StandInServer.Request request) {
        settleAll();
        JSONObject user = byId(request.param("userId"));
        JSONObject t = terminalById(request.param("terminalId"));
        if (user == null || t == null || !"1".equals(t.getString("state"))) {
            return result("0");
        }
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            String state = trade.getString("trade_state");
            if (trade.getString("user").equals(user.getString("id")) && ("0".equals(state) || "1".equals(state))) {
                return result("2");
            }
        }
        JSONObject st = stationById(t.getString("stationId"));
        long now = System.currentTimeMillis();
        JSONObject trade = new JSONObject(new LinkedHashMap<>());
        trade.put("user", user.getString("id"));
        trade.put("trade_state", "0");
        trade.put("orderNo", new java.text.SimpleDateFormat("'CD'yyyyMMddHHmmss").format(new java.util.Date(now)) + String.format("%02d", ++orderSeq));
        trade.put("system", st.getString("systemName"));
        trade.put("systemId", st.getString("systemId"));
        trade.put("terminal", t.getString("name"));
        trade.put("terminalId", t.getString("id"));
        trade.put("stationId", st.getString("stId"));
        trade.put("tradeTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)));
        trade.put("cost", "0.00");
        trade.put("energy", "0.00");
        trade.put("energy_state", "20");
        trade.put("spend_time", "00:00:00");
        trade.put("discount_name", "");
        trade.put("discount_cost", "0.00");
        trade.put("_start", String.valueOf(now));
        trade.put("_type", request.param("chargingType"));
        trade.put("_val", request.param("chargingVal"));
        trade.put("_prefer", request.param("preferId"));
        trades.add(trade);
        t.put("state", "2");
        return result("1");
    }

    /** val 1 when the user's last trade is charging */
    private static synchronized StandInServer.Response startResponse(StandInServer.Request request) {
        JSONObject trade = lastTrade(request.param("userId"));
        return val(trade != null && "0".equals(trade.getString("trade_state")));
    }

    /**
     * The user's last trade as it stands now: energy, time and money grow with the server time
     * since the start (terminal power, price model of the hour); trade_state 0 charging, 1 ended
     * and unpaid, 2 paid, 3 ended with no amount.
     */
    private static synchronized StandInServer.Response process(StandInServer.Request request) {
        settleAll();
        JSONObject trade = lastTrade(request.param("userId"));
        if (trade == null) {
            return text("");
        }
        return json(view(trade));
    }

    /** stops the user's charging on the terminal: result 1 stopped, 0 nothing charging there */
    private static synchronized StandInServer.Response endRequest(StandInServer.Request request) {
        settleAll();
        JSONObject trade = lastTrade(request.param("userId"));
        if (trade == null || !"0".equals(trade.getString("trade_state"))
                || !trade.getString("terminalId").equals(request.param("terminalId"))) {
            return result("0");
        }
        finish(trade, System.currentTimeMillis());
        return result("1");
    }

    /** val 1 when the user's last trade is no longer charging */
    private static synchronized StandInServer.Response endResponse(StandInServer.Request request) {
        JSONObject trade = lastTrade(request.param("userId"));
        return val(trade != null && !"0".equals(trade.getString("trade_state")));
    }

    /** pays an unpaid trade from the wallet: result 1 paid, 2 no such unpaid trade, 3 balance too low */
    private static synchronized StandInServer.Response walletPay(StandInServer.Request request) {
        JSONObject trade = unpaid(request.param("userId"), request.param("orderNo"));
        if (trade == null) {
            return result("2");
        }
        java.math.BigDecimal amount = new java.math.BigDecimal(trade.getString("cost"))
                .subtract(new java.math.BigDecimal(trade.getString("discount_cost")));
        if (!debit(trade.getString("user"), amount)) {
            return result("3");
        }
        trade.put("trade_state", "2");
        addBill(trade.getString("user"), amount, 1, 0, trade.getString("orderNo"), 1);
        return result("1");
    }

    /** a WeChat prepay for an unpaid trade (the payment itself never comes: the WeChat stand-in answers nothing) */
    private static synchronized StandInServer.Response wxSingle(StandInServer.Request request) {
        JSONObject trade = unpaid(request.param("userId"), request.param("orderNo"));
        return wxPrepay(trade == null ? null : trade.getString("user"), trade == null ? null : trade.getString("orderNo"));
    }

    /** an Alipay order string for an unpaid trade; "" when there is none */
    private static synchronized StandInServer.Response aliSingle(StandInServer.Request request) {
        JSONObject trade = unpaid(request.param("userId"), request.param("orderNo"));
        return trade == null ? text("") : aliOrder(trade.getString("user"), trade.getString("orderNo"),
                new java.math.BigDecimal(trade.getString("cost")).subtract(new java.math.BigDecimal(trade.getString("discount_cost"))));
    }

    /** the user's trades, newest first; payState 0 charging, 1 unpaid, 2 paid, 4 rated */
    private static synchronized StandInServer.Response orderList(StandInServer.Request request) {
        settleAll();
        JSONArray list = new JSONArray();
        for (int i = trades.size() - 1; i >= 0; i--) {
            JSONObject trade = trades.getJSONObject(i);
            if (!trade.getString("user").equals(request.param("userId"))) {
                continue;
            }
            JSONObject st = stationById(trade.getString("stationId"));
            String state = trade.getString("trade_state");
            JSONObject row = new JSONObject();
            row.put("orderNo", trade.getString("orderNo"));
            row.put("tradeTime", trade.getString("tradeTime"));
            row.put("spend_time", trade.getString("spend_time"));
            row.put("stationId", Integer.valueOf(trade.getString("stationId")));
            row.put("stationName", st == null ? "" : st.getString("stName"));
            row.put("systemName", trade.getString("system"));
            row.put("terminalName", trade.getString("terminal"));
            row.put("fee", trade.getString("cost"));
            row.put("energy", trade.getString("energy"));
            row.put("discountName", trade.getString("discount_name"));
            row.put("mEnergyPrefer", trade.getString("discount_cost"));
            row.put("payState", "3".equals(state) ? 4 : Integer.valueOf(state));
            row.put("userId", Integer.valueOf(trade.getString("user")));
            list.add(row);
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** rates a paid trade 1..5 stars: result 1, then the order shows as done; 0 otherwise */
    private static synchronized StandInServer.Response addAssess(StandInServer.Request request) {
        int score = (int) num(request.param("score"));
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            if (trade.getString("user").equals(request.param("userId")) && trade.getString("orderNo").equals(request.param("orderNo"))
                    && "2".equals(trade.getString("trade_state")) && score >= 1 && score <= 5) {
                trade.put("trade_state", "4");
                trade.put("score", String.valueOf(score));
                return result("1");
            }
        }
        return result("0");
    }

    /** the user's bills, newest first: type 0 recharge, 1 charging, 2 withdrawal, 4 parking */
    private static synchronized StandInServer.Response billList(StandInServer.Request request) {
        JSONArray list = new JSONArray();
        for (int i = bills.size() - 1; i >= 0; i--) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getString("user").equals(request.param("userId"))) {
                JSONObject row = (JSONObject) bill.clone();
                row.remove("user");
                list.add(row);
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** the WeChat accounts bound to the user */
    private static synchronized StandInServer.Response wxAccountList(StandInServer.Request request) {
        JSONArray mine = wxAccounts.getJSONArray(String.valueOf(request.param("userId")));
        return StandInServer.Response.json((mine == null ? new JSONArray() : mine).toJSONString());
    }

    /** a withdrawal to a bound WeChat account: result 1 booked (balance lowered, bill waiting), 2 balance too low, 0 refused */
    private static synchronized StandInServer.Response withdrawal(StandInServer.Request request) {
        String userId = request.param("userId");
        JSONArray mine = wxAccounts.getJSONArray(String.valueOf(userId));
        boolean bound = false;
        for (Object o : mine == null ? new JSONArray() : mine) {
            bound |= ((JSONObject) o).getString("openid").equals(request.param("openid"));
        }
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(request.param("money")).setScale(2, java.math.RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return result("0");
        }
        if (!bound || amount.signum() <= 0) {
            return result("0");
        }
        if (!debit(userId, amount)) {
            return result("2");
        }
        addBill(userId, amount, 2, 0, "W" + System.currentTimeMillis(), 0);
        return result("1");
    }

    /** a WeChat prepay of a wallet recharge (never paid here) */
    private static synchronized StandInServer.Response wxRecharge(StandInServer.Request request) {
        JSONObject user = byId(request.param("userId"));
        return wxPrepay(user == null ? null : user.getString("id"), "R" + System.currentTimeMillis());
    }

    /** an Alipay order string of a wallet recharge (never paid here) */
    private static synchronized StandInServer.Response aliRecharge(StandInServer.Request request) {
        JSONObject user = byId(request.param("userId"));
        if (user == null) {
            return text("");
        }
        return aliOrder(user.getString("id"), "R" + System.currentTimeMillis(), new java.math.BigDecimal(request.param("money")));
    }

    /** loginId "": the answered feedback of everyone (public); a log-in id: that user's feedback; newest first */
    private static synchronized StandInServer.Response feedbackList(StandInServer.Request request) {
        String loginId = request.param("loginId");
        JSONArray list = new JSONArray();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JSONObject item = feedback.getJSONObject(i);
            boolean show = loginId == null || loginId.isEmpty() ? item.getIntValue("state") == 1 : loginId.equals(item.getString("loginId"));
            if (show) {
                JSONObject row = (JSONObject) item.clone();
                row.remove("loginId");
                list.add(row);
            }
        }
        return StandInServer.Response.json(list.toJSONString());
    }

    /** a new feedback (multipart: userId, loginName, requestMsg, requestType, stationId and the photos): "1", "0" refused */
    private static synchronized StandInServer.Response addFeedback(StandInServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        int photos = 0;
        String type = request.headers.get("content-type");
        String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
        for (String part : boundary == null ? new String[0] : request.body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            if (part.substring(0, head).contains("filename=")) {
                photos++;
            } else {
                fields.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        String loginName = fields.get("loginName");
        String text = fields.get("requestMsg");
        JSONObject station = "2".equals(fields.get("requestType")) ? stationById(fields.get("stationId")) : null;
        if (!USERS.containsKey(loginName) || text == null || text.isEmpty() || ("2".equals(fields.get("requestType")) && station == null)) {
            return text("0");
        }
        int id = 0;
        for (Object o : feedback) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id"));
        }
        id++;
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= photos; i++) {
            images.append(i > 1 ? ";" : "").append("resources/images/feedback/").append(id).append('_').append(i).append(".png");
        }
        JSONObject item = new JSONObject(new LinkedHashMap<>());
        item.put("id", id);
        item.put("loginId", loginName);
        item.put("request", text);
        item.put("answer", "");
        item.put("state", 0);
        item.put("type", station == null ? 1 : 2);
        item.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        item.put("answerDate", "");
        item.put("stationName", station == null ? "" : station.getString("stName"));
        item.put("imgSrc", images.toString());
        feedback.add(item);
        return text("1");
    }

    /** the news detail page of /android/shownews/{id} */
    private static synchronized StandInServer.Response newsPage(StandInServer.Request request) {
        String id = request.path.substring("/android/shownews/".length());
        for (Object o : news) {
            JSONObject item = (JSONObject) o;
            if (item.getString("id").equals(id)) {
                return html("<h3>" + item.getString("title") + "</h3><p>" + item.getString("name") + " " + item.getString("time")
                        + "</p><img src=\"" + item.getString("img") + "\" width=\"100%\"/><p>" + item.getString("content") + "</p>");
            }
        }
        return new StandInServer.Response(404, "text/html;charset=UTF-8", "<p>新闻不存在</p>");
    }

    /** the station map page: it asks the app's bridge (window.android) for the position and the stations around it */
    private static StandInServer.Response mapPage(StandInServer.Request request) {
        return html("<div id=\"list\"></div><script>"
                + "var pos = android.getPositionInfo().split(';');"
                + "var x = parseFloat(pos[0]), y = parseFloat(pos[1]);"
                + "if (android.isToNavigation()) { var to = android.getToPositionXy(); android.drivingNavigation(pos[0] + ';' + pos[1], to); }"
                + "var list = JSON.parse(android.getChargingPiles('12', x - 0.05, x + 0.05, y - 0.05, y + 0.05) || '[]');"
                + "list.forEach(function (s) { var d = document.createElement('p'); d.textContent = s.stName + ' ' + s.stAddress;"
                + " d.onclick = function () { android.toStationInfo(s.stId); }; document.getElementById('list').appendChild(d); });"
                + "</script>");
    }

    /** any image of /resources/images/: a small solid picture (a 24-bit BMP, all of whose bytes are ASCII) */
    private static StandInServer.Response image(StandInServer.Request request) {
        int side = 8;
        StringBuilder bmp = new StringBuilder("BM");
        int size = 54 + side * side * 3;
        int[] header = {size, 0, 54, 40, side, side};
        for (int v : header) {
            bmp.append((char) (v & 0xff)).append((char) (v >> 8 & 0xff)).append((char) 0).append((char) 0);
        }
        bmp.append((char) 1).append((char) 0).append((char) 24).append((char) 0);
        for (int i = 0; i < 24; i++) {
            bmp.append((char) 0);
        }
        for (int i = 0; i < side * side; i++) {
            bmp.append((char) 0x60).append((char) 0x40).append((char) 0x20);
        }
        return new StandInServer.Response(200, "image/bmp", bmp.toString());
    }

    private static JSONObject stationView(JSONObject st, String loginName) {
        JSONObject view = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[] {"stId", "stName", "stAddress", "stPrice", "stX", "stY"}) {
            view.put(key, st.getString(key));
        }
        int zl = 0, jl = 0, zlFree = 0, jlFree = 0;
        for (JSONObject t : terminalsOf(st.getString("stId"))) {
            boolean free = "0".equals(t.getString("state"));
            if (t.getIntValue("chargeType") == 1) {
                zl++;
                zlFree += free ? 1 : 0;
            } else {
                jl++;
                jlFree += free ? 1 : 0;
            }
        }
        view.put("stType", zl > 0 && jl > 0 ? "混合" : zl > 0 ? "直流" : "交流");
        view.put("zlNum", String.valueOf(zl));
        view.put("zlState", zlFree > 0 ? "0" : "1");
        view.put("jlNum", String.valueOf(jl));
        view.put("jlState", jlFree > 0 ? "0" : "1");
        view.put("stAllGrade", String.valueOf(zl + jl));
        view.put("stRealGrade", String.valueOf(zlFree + jlFree));
        JSONArray mine = loginName == null ? null : collects.getJSONArray(loginName);
        view.put("stCollect", mine != null && mine.contains(st.getString("stId")) ? st.getString("stId") : "0");
        return view;
    }

    private static JSONObject stationById(String id) {
        for (Object o : stations) {
            if (((JSONObject) o).getString("stId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject terminalById(String id) {
        for (Object o : terminals) {
            if (((JSONObject) o).getString("id").equals(id == null ? null : id.trim())) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static java.util.List<JSONObject> terminalsOf(String stationId) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (Object o : terminals) {
            if (((JSONObject) o).getString("stationId").equals(stationId)) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private static JSONObject lastTrade(String userId) {
        for (int i = trades.size() - 1; i >= 0; i--) {
            if (trades.getJSONObject(i).getString("user").equals(userId)) {
                return trades.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject unpaid(String userId, String orderNo) {
        settleAll();
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            if (trade.getString("user").equals(userId) && trade.getString("orderNo").equals(orderNo) && "1".equals(trade.getString("trade_state"))) {
                return trade;
            }
        }
        return null;
    }

    /** the trade without its inner fields */
    private static JSONObject view(JSONObject trade) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        for (Map.Entry<String, Object> e : trade.entrySet()) {
            if (!e.getKey().startsWith("_") && !"user".equals(e.getKey())) {
                reply.put(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    /** brings every charging trade up to now: reads its meter, ends it when its amount or a full battery is reached */
    private static void settleAll() {
        long now = System.currentTimeMillis();
        for (Object o : trades) {
            JSONObject trade = (JSONObject) o;
            if ("0".equals(trade.getString("trade_state")) && trade.containsKey("_start")) {
                long start = Long.parseLong(trade.getString("_start"));
                JSONObject t = terminalById(trade.getString("terminalId"));
                double perSecond = t.getDoubleValue("power") / 3600.0;
                double price = price(trade);
                double val = num(trade.getString("_val"));
                // battery from 20 %, 40 kWh to full
                double limit = 40 / perSecond;
                if ("1".equals(trade.getString("_type")) && val > 0) {
                    limit = Math.min(limit, val / (perSecond * price));
                } else if ("2".equals(trade.getString("_type")) && val > 0) {
                    limit = Math.min(limit, val / perSecond);
                }
                if ((now - start) / 1000.0 >= limit) {
                    finish(trade, start + (long) (limit * 1000));
                } else {
                    meter(trade, now);
                }
            }
        }
    }

    /** the meter of a trade at {@code at}: energy, energy_state, spend_time, cost and its discount */
    private static void meter(JSONObject trade, long at) {
        long start = Long.parseLong(trade.getString("_start"));
        long seconds = Math.max(0, (at - start) / 1000);
        JSONObject t = terminalById(trade.getString("terminalId"));
        double energy = t.getDoubleValue("power") * Math.max(0, at - start) / 3600000.0;
        double cost = energy * price(trade);
        trade.put("energy", String.format("%.2f", energy));
        trade.put("energy_state", String.valueOf(Math.min(100, 20 + (int) (energy * 100 / 50))));
        trade.put("spend_time", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        trade.put("cost", String.format("%.2f", cost));
        for (Object o : discounts) {
            JSONObject d = (JSONObject) o;
            if (d.getString("id").equals(trade.getString("_prefer")) && "true".equals(d.getString("use"))) {
                double off = 1 - num(d.getString("discount")) / 10;
                double base = "0".equals(d.getString("discountType")) ? cost : energy * model(trade).getDoubleValue("serviceCharge");
                trade.put("discount_name", d.getString("discountName"));
                trade.put("discount_cost", String.format("%.2f", base * off));
            }
        }
    }

    /** ends a charging trade at {@code at}: unpaid (1), or 3 when it comes to no money; the gun stays plugged in */
    private static void finish(JSONObject trade, long at) {
        meter(trade, at);
        trade.put("trade_state", Double.parseDouble(trade.getString("cost")) > 0 ? "1" : "3");
        terminalById(trade.getString("terminalId")).put("state", "1");
    }

    /** the station's price model of the trade's start time (minutes of the day) */
    private static JSONObject model(JSONObject trade) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(trade.containsKey("_start") ? trade.getString("_start") : "0"));
        int minute = c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
        JSONArray models = stationById(trade.getString("stationId")).getJSONArray("models");
        for (Object o : models) {
            JSONObject m = (JSONObject) o;
            if (minute >= m.getIntValue("startTime") && minute < m.getIntValue("endTime")) {
                return m;
            }
        }
        return models.getJSONObject(0);
    }

    private static double price(JSONObject trade) {
        JSONObject m = model(trade);
        return m.getDoubleValue("sectPrice") + m.getDoubleValue("serviceCharge");
    }

    private static void addBill(String userId, java.math.BigDecimal amount, int type, int accountType, String transactionId, int state) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JSONObject bill = new JSONObject(new LinkedHashMap<>());
        bill.put("user", userId);
        // as BillAdapter shows them: account the amount, money the wallet balance after it
        bill.put("money", Double.parseDouble(byId(userId).getString("account")));
        bill.put("account", amount.doubleValue());
        bill.put("date", now);
        bill.put("type", type);
        bill.put("accounttype", accountType);
        bill.put("transactionid", transactionId);
        bill.put("state", state);
        bill.put("dealdate", state == 0 ? "" : now);
        bills.add(bill);
    }

    private static StandInServer.Response wxPrepay(String userId, String orderNo) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("return_code", "SUCCESS");
        if (userId == null) {
            reply.put("result_code", "FAIL");
            reply.put("err_code_des", "订单不存在或已支付");
            return json(reply);
        }
        String prepayId = "wx" + System.currentTimeMillis() + PREPAYS.size();
        JSONObject prepay = new JSONObject();
        prepay.put("user", userId);
        prepay.put("orderNo", orderNo);
        prepay.put("prepayid", prepayId);
        prepay.put("paid", false);
        PREPAYS.add(prepay);
        reply.put("result_code", "SUCCESS");
        reply.put("appid", "YOUR_WECHAT_APP_ID");
        reply.put("partnerid", "1900000109");
        reply.put("prepayid", prepayId);
        reply.put("noncestr", Long.toHexString(prepayId.hashCode()));
        reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("package", "Sign=WXPay");
        reply.put("sign", Integer.toHexString((orderNo + prepayId).hashCode()).toUpperCase());
        return json(reply);
    }

    private static StandInServer.Response aliOrder(String userId, String orderNo, java.math.BigDecimal amount) {
        JSONObject prepay = new JSONObject();
        prepay.put("user", userId);
        prepay.put("orderNo", orderNo);
        prepay.put("paid", false);
        PREPAYS.add(prepay);
        return text("app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + orderNo
                + "\",\"total_amount\":\"" + amount.setScale(2, java.math.RoundingMode.HALF_UP) + "\"}&sign_type=RSA2&sign="
                + Integer.toHexString(orderNo.hashCode()));
    }

    /** The operator publishes a release for a platform (1 Android): the next version check answers it. */
    public static synchronized void publish(String platform, String version, boolean enforce) {
        JSONObject release = new JSONObject();
        release.put("version", version);
        release.put("enforce", enforce ? "1" : "0");
        versions.put(platform, release);
    }

    /** When the app of a log-in id last sent its heartbeat (ms), or null. */
    public static synchronized Long lastSeen(String loginId) {
        return LAST_SEEN.get(loginId);
    }

    /** The WeChat and Alipay payments started for a user (their order numbers); none of them is paid. */
    public static synchronized java.util.List<String> prepays(String userId) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (JSONObject p : PREPAYS) {
            if (p.getString("user").equals(userId)) {
                list.add(p.getString("orderNo"));
            }
        }
        return list;
    }

    private static StandInServer.Response val(boolean ok) {
        JSONObject reply = new JSONObject();
        reply.put("val", ok ? "1" : "0");
        return json(reply);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static StandInServer.Response text(String body) {
        return new StandInServer.Response(200, "text/plain;charset=UTF-8", body);
    }

    private static StandInServer.Response html(String body) {
        return new StandInServer.Response(200, "text/html;charset=UTF-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>");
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
