/*
 * Keeps the parking data in static maps and lists that install refills from the seed before
 * binding each path to its handler, so install must run before any request is served, and running
 * it again drops every change made since. Each route handler is synchronized on the class, so
 * handlers take turns over that shared state. An order's fee is not stored: fee works it out on
 * each request from the entry and exit times and the park's tariff. An order leaves the unpaid
 * state only through close, which is reached from the park-card payment or from the wallet branch
 * of parkPay after ChargingBackend.debit succeeds.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the parking server, http://HOST:8900/stop/ + action (HttpUtil.httpGet / httpDelete
 * with a query, stopHttpPost / stopPostPay with a form): the members (shared from the charging
 * log-in) with their plates, parked cars, park cards, messages and suggestions; the parks with
 * their spaces and tariffs; the parking orders with their photos; complaints and the agreement.
 * Also the wallet payment of a parking order, which the app posts to the charging server
 * (/charge/parkpay) and which takes the money from the charging user's wallet. Every parking
 * answer is the envelope {message, code, data}; message "操作成功" with code "0" is success.
 * Seeded from parking.json.
 */
public final class ParkingBackend {
    private static final String BASE = "/stop/";
    private static final String OK = "操作成功";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** members by member id, each with its "plates", "cars" and "cards" */
    private static final Map<String, JSONObject> MEMBERS = new LinkedHashMap<>();
    /** parks by park code */
    private static final Map<String, JSONObject> PARKS = new LinkedHashMap<>();
    /** orders by order number */
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    private static JSONArray messages;
    private static JSONArray advices;
    private static JSONArray complaints;
    private static String article;

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("parking.json"));
        MEMBERS.clear();
        PARKS.clear();
        ORDERS.clear();
        for (Object o : seed.getJSONArray("members")) {
            JSONObject member = (JSONObject) o;
            MEMBERS.put(member.getString("memberId"), member);
        }
        for (Object o : seed.getJSONArray("parks")) {
            PARKS.put(((JSONObject) o).getString("parkCode"), (JSONObject) o);
        }
        for (Object o : seed.getJSONArray("orders")) {
            ORDERS.put(((JSONObject) o).getString("orderNo"), (JSONObject) o);
        }
        messages = seed.getJSONArray("messages");
        advices = seed.getJSONArray("advices");
        complaints = new JSONArray();
        article = seed.getString("article");
        StandInServer.route(BASE + "shareMember.do", ParkingBackend::shareMember);
        StandInServer.route(BASE + "queryMemberPlates.do", ParkingBackend::queryPlates);
        StandInServer.route(BASE + "addBindPlate.do", ParkingBackend::addPlate);
        StandInServer.route(BASE + "deleteBindPlate.do", ParkingBackend::deletePlate);
        StandInServer.route(BASE + "queryParksInScope.do", ParkingBackend::parksInScope);
        StandInServer.route(BASE + "getParkDetail.do", ParkingBackend::parkDetail);
        StandInServer.route(BASE + "locateMyCars.do", ParkingBackend::locateMyCars);
        StandInServer.route(BASE + "queryPayOrders.do", ParkingBackend::payOrders);
        StandInServer.route(BASE + "queryClosedOrders.do", ParkingBackend::closedOrders);
        StandInServer.route(BASE + "queryOrderImages.do", ParkingBackend::orderImages);
        StandInServer.route(BASE + "images/", ParkingBackend::image);
        StandInServer.route(BASE + "addComplaint.do", ParkingBackend::addComplaint);
        StandInServer.route(BASE + "getOrderFeeBeforePay.do", ParkingBackend::feeBeforePay);
        StandInServer.route(BASE + "orderPay.do", ParkingBackend::cardPay);
        StandInServer.route("/charge/parkpay", ParkingBackend::parkPay);
        StandInServer.route(BASE + "queryMessage.do", ParkingBackend::queryMessages);
        StandInServer.route(BASE + "updateMessageHasRead.do", ParkingBackend::messageRead);
        StandInServer.route(BASE + "deleteManyMessage.do", ParkingBackend::deleteMessages);
        StandInServer.route(BASE + "queryConsultAdvice.do", ParkingBackend::queryAdvices);
        StandInServer.route(BASE + "addConsultAdvice.do", ParkingBackend::addAdvice);
        StandInServer.route(BASE + "getRechargeArticle.do", ParkingBackend::article);
        StandInServer.route(BASE + "getMemberAccountInfo.do", ParkingBackend::accountInfo);
    }

    /** registers the member (or updates its phone and name); answers the member */
    private static synchronized StandInServer.Response shareMember(StandInServer.Request request) {
        String memberId = request.param("memberId");
        if (memberId == null || memberId.isEmpty()) {
            return envelope("会员号不能为空", "1", null);
        }
        JSONObject member = MEMBERS.get(memberId);
        if (member == null) {
            member = new JSONObject();
            member.put("memberId", memberId);
            member.put("plates", new JSONArray());
            member.put("cars", new JSONArray());
            member.put("cards", new JSONArray());
            MEMBERS.put(memberId, member);
        }
        member.put("phoneNo", request.param("phoneNo"));
        member.put("userName", request.param("userName"));
        JSONObject data = new JSONObject();
        data.put("memberId", memberId);
        data.put("phoneNo", member.getString("phoneNo"));
        data.put("userName", member.getString("userName"));
        return envelope(OK, "0", data);
    }

    /** the member's plates [{plateNo, plateType}] */
    private static synchronized StandInServer.Response queryPlates(StandInServer.Request request) {
        JSONObject member = MEMBERS.get(request.param("memberId"));
        if (member == null) {
            return envelope("会员不存在", "1", null);
        }
        return envelope(OK, "0", member.getJSONArray("plates"));
    }

    private static synchronized StandInServer.Response addPlate(StandInServer.Request request) {
        JSONObject member = MEMBERS.get(request.param("memberId"));
        String plateNo = request.param("plateNo");
        if (member == null) {
            return envelope("会员不存在", "1", null);
        }
        if (plateNo == null || plateNo.isEmpty()) {
            return envelope("车牌号不能为空", "1", null);
        }
        JSONArray plates = member.getJSONArray("plates");
        if (find(plates, plateNo) != null) {
            return envelope("该车牌已绑定", "1", null);
        }
        JSONObject plate = new JSONObject();
        plate.put("plateNo", plateNo);
        plate.put("plateType", request.param("plateType"));
        plates.add(plate);
        return envelope(OK, "0", plate);
    }

    private static synchronized StandInServer.Response deletePlate(StandInServer.Request request) {
        JSONObject member = MEMBERS.get(request.param("memberId"));
        if (member == null) {
            return envelope("会员不存在", "1", null);
        }
        JSONObject plate = find(member.getJSONArray("plates"), request.param("plateNo"));
        if (plate == null) {
            return envelope("该车牌未绑定", "1", null);
        }
        member.getJSONArray("plates").remove(plate);
        return envelope(OK, "0", plate);
    }

    /** the parks inside the box of corners (x1, y1) and (x2, y2) (longitude, latitude), road and block parks apart, with their free spaces */
    private static synchronized StandInServer.Response parksInScope(StandInServer.Request request) {
        double x1, y1, x2, y2;
        try {
            x1 = Double.parseDouble(request.param("x1"));
            y1 = Double.parseDouble(request.param("y1"));
            x2 = Double.parseDouble(request.param("x2"));
            y2 = Double.parseDouble(request.param("y2"));
        } catch (RuntimeException e) {
            return envelope("坐标参数错误", "1", null);
        }
        JSONArray road = new JSONArray();
        JSONArray block = new JSONArray();
        for (JSONObject park : PARKS.values()) {
            double lng = park.getDoubleValue("posLong");
            double lat = park.getDoubleValue("posLat");
            if (lng < Math.min(x1, x2) || lng > Math.max(x1, x2) || lat < Math.min(y1, y2) || lat > Math.max(y1, y2)) {
                continue;
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"parkCode", "parkName", "parkType", "spaceCount", "posLong", "posLat", "parkIconColor"}) {
                row.put(key, park.get(key));
            }
            row.put("spaceRemain", park.getIntValue("spaceCount") - carsIn(park.getString("parkCode")));
            ("8201".equals(park.getString("parkType")) ? road : block).add(row);
        }
        JSONObject data = new JSONObject();
        data.put("roadParks", road);
        data.put("blockParks", block);
        return envelope(OK, "0", data);
    }

    /** one park with its reference price from its tariff, as roadParkInfo or blockParkInfo */
    private static synchronized StandInServer.Response parkDetail(StandInServer.Request request) {
        JSONObject park = PARKS.get(request.param("parkCode"));
        if (park == null) {
            return envelope("车场不存在", "1", null);
        }
        JSONObject info = new JSONObject();
        info.put("parkCode", park.getString("parkCode"));
        info.put("parkName", park.getString("parkName"));
        info.put("spaceRemain", park.getIntValue("spaceCount") - carsIn(park.getString("parkCode")));
        int free = park.getIntValue("freeMinutes");
        info.put("refPrice", park.getString("pricePerHour") + "元/小时" + (free > 0 ? "，" + free + "分钟内免费" : ""));
        JSONObject data = new JSONObject();
        data.put("8201".equals(park.getString("parkType")) ? "roadParkInfo" : "blockParkInfo", info);
        return envelope(OK, "0", data);
    }

    /** where the member's parked cars stand: park, space, entry time and the park's position */
    private static synchronized StandInServer.Response locateMyCars(StandInServer.Request request) {
        JSONObject member = MEMBERS.get(request.param("memberId"));
        if (member == null) {
            return envelope("会员不存在", "1", null);
        }
        JSONArray list = new JSONArray();
        for (Object o : member.getJSONArray("cars")) {
            JSONObject car = (JSONObject) o;
            JSONObject park = PARKS.get(car.getString("parkCode"));
            JSONObject row = new JSONObject();
            row.put("plate_no", car.getString("plateNo"));
            row.put("time_in", car.getString("timeIn"));
            row.put("space_code", car.getString("spaceCode"));
            row.put("park_name", park.getString("parkName"));
            row.put("park_pos_lat", park.getDoubleValue("posLat"));
            row.put("park_pos_long", park.getDoubleValue("posLong"));
            list.add(row);
        }
        return envelope(OK, "0", list);
    }

    /** the member's unpaid orders with the fee each needs, road and block orders apart */
    private static synchronized StandInServer.Response payOrders(StandInServer.Request request) {
        return orders(request.param("memberId"), "unpaid", null, null);
    }

    /** the member's closed (paid) orders, of one year and month when given */
    private static synchronized StandInServer.Response closedOrders(StandInServer.Request request) {
        return orders(request.param("memberId"), "closed", request.param("year"), request.param("month"));
    }

    private static StandInServer.Response orders(String memberId, String state, String year, String month) {
        if (!MEMBERS.containsKey(memberId)) {
            return envelope("会员不存在", "1", null);
        }
        String prefix = year == null || year.isEmpty() ? ""
                : year + (month == null || month.isEmpty() ? "" : "-" + (month.length() == 1 ? "0" + month : month));
        JSONArray road = new JSONArray();
        JSONArray block = new JSONArray();
        for (JSONObject order : ORDERS.values()) {
            if (order.getString("memberId").equals(memberId) && order.getString("orderState").equals(state)
                    && order.getString("timeIn").startsWith(prefix)) {
                JSONObject row = orderRow(order);
                ("8201".equals(row.getString("orderType")) ? road : block).add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("roadOrders", road);
        data.put("blockOrders", block);
        return envelope(OK, "0", data);
    }

    /** an order as the app's PaymentBean reads it: its park, times, fee and what is paid */
    private static JSONObject orderRow(JSONObject order) {
        JSONObject park = PARKS.get(order.getString("parkCode"));
        BigDecimal fee = fee(order);
        BigDecimal paid = new BigDecimal(order.getString("hasPaid"));
        JSONObject row = new JSONObject();
        for (String key : new String[]{"orderNo", "parkCode", "plateNo", "plateType", "spaceCode", "timeIn", "timeOut", "orderState"}) {
            row.put(key, order.getString(key));
        }
        row.put("parkName", park.getString("parkName"));
        row.put("orderType", park.getString("parkType"));
        row.put("parkInv", minutes(order));
        row.put("consAll", fee);
        row.put("originalCost", fee);
        row.put("realCost", fee);
        row.put("hasPaid", paid);
        row.put("paidInFee", paid);
        row.put("derateFee", BigDecimal.ZERO);
        row.put("couponFee", BigDecimal.ZERO);
        row.put("needPay", fee.subtract(paid).max(BigDecimal.ZERO));
        row.put("payFee", "closed".equals(order.getString("orderState")) ? paid : fee.subtract(paid).max(BigDecimal.ZERO));
        row.put("freeTimes", park.getIntValue("freeMinutes"));
        return row;
    }

    /** the photo addresses of an order, on this server */
    private static synchronized StandInServer.Response orderImages(StandInServer.Request request) {
        JSONObject order = ORDERS.get(request.param("orderNo"));
        if (order == null) {
            return envelope("订单不存在", "1", null);
        }
        JSONArray urls = new JSONArray();
        for (Object name : order.getJSONArray("images")) {
            urls.add("http://" + request.headers.get("host") + BASE + "images/" + name + ".bmp");
        }
        return envelope(OK, "0", urls);
    }

    /**
     * An order's photo, a small plain picture whose colour comes from its name: a 4x4 24-bit BMP
     * whose bytes all stay below 0x80, so it passes the server's text body unchanged.
     */
    private static synchronized StandInServer.Response image(StandInServer.Request request) {
        String name = request.path.substring((BASE + "images/").length()).replace(".bmp", "");
        boolean known = false;
        for (JSONObject order : ORDERS.values()) {
            known |= order.getJSONArray("images").contains(name);
        }
        if (!known) {
            return new StandInServer.Response(404, "text/plain", "no such image: " + name);
        }
        int h = name.hashCode();
        char[] pixel = {(char) (h & 0x7f), (char) ((h >> 8) & 0x7f), (char) ((h >> 16) & 0x7f)};
        StringBuilder bmp = new StringBuilder();
        bmp.append("BM");
        int rowSize = 12;
        int size = 54 + rowSize * 4;
        appendInt(bmp, size);
        appendInt(bmp, 0);
        appendInt(bmp, 54);
        appendInt(bmp, 40);
        appendInt(bmp, 4);
        appendInt(bmp, 4);
        bmp.append((char) 1).append((char) 0).append((char) 24).append((char) 0);
        appendInt(bmp, 0);
        appendInt(bmp, rowSize * 4);
        for (int i = 0; i < 4; i++) {
            appendInt(bmp, 0);
        }
        for (int i = 0; i < 16; i++) {
            bmp.append(pixel);
        }
        return new StandInServer.Response(200, "image/bmp", bmp.toString());
    }

    private static void appendInt(StringBuilder out, int value) {
        for (int i = 0; i < 4; i++) {
            out.append((char) ((value >> (8 * i)) & 0xff));
        }
    }

    /** a complaint about one of the member's orders: type 1-4 and priority 1-3 chosen, a reason given */
    private static synchronized StandInServer.Response addComplaint(StandInServer.Request request) {
        JSONObject order = ORDERS.get(request.param("orderNo"));
        if (order == null || !order.getString("memberId").equals(request.param("phoneNo"))) {
            return envelope("订单不存在", "1", null);
        }
        if (!java.util.Arrays.asList("1", "2", "3", "4").contains(request.param("type"))) {
            return envelope("请选择投诉类型", "1", null);
        }
        if (!java.util.Arrays.asList("1", "2", "3").contains(request.param("priority"))) {
            return envelope("请选择投诉级别", "1", null);
        }
        String reason = request.param("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return envelope("请输入投诉原因", "1", null);
        }
        JSONObject complaint = new JSONObject();
        complaint.put("orderNo", order.getString("orderNo"));
        complaint.put("phoneNo", request.param("phoneNo"));
        complaint.put("type", request.param("type"));
        complaint.put("priority", request.param("priority"));
        complaint.put("reason", reason);
        complaint.put("source", request.param("source"));
        complaints.add(complaint);
        return envelope(OK, "0", complaint);
    }

    /** the complaints received, oldest first */
    public static synchronized JSONArray complaints() {
        return complaints;
    }

    /**
     * The fee of an unpaid order for one pay channel (1202 Alipay, 1205 WeChat, 1201 wallet, 1217
     * Allinpay, 1211 park card, which needs a card valid in the order's park): the park's tariff
     * on the time from entry to exit, less what is paid.
     */
    private static synchronized StandInServer.Response feeBeforePay(StandInServer.Request request) {
        JSONObject order = ORDERS.get(request.param("orderNo"));
        String payType = request.param("payType");
        if (order == null) {
            return envelope("订单不存在", "1", null);
        }
        if (!"unpaid".equals(order.getString("orderState"))) {
            return envelope("订单已支付", "1", null);
        }
        if (!java.util.Arrays.asList("1202", "1205", "1201", "1217", "1211").contains(payType)) {
            return envelope("支付方式不正确", "1", null);
        }
        if ("1211".equals(payType) && card(order) == null) {
            return envelope("没有可在该车场使用的停车卡", "1", null);
        }
        BigDecimal fee = fee(order);
        BigDecimal paid = new BigDecimal(order.getString("hasPaid"));
        JSONObject data = new JSONObject();
        data.put("currSum", minutes(order) + "分钟");
        data.put("payFeeTotal", fee);
        data.put("originalCost", fee);
        data.put("realCost", fee);
        data.put("realFee", fee);
        data.put("hasPaid", paid);
        data.put("derateFee", BigDecimal.ZERO);
        data.put("couponFee", BigDecimal.ZERO);
        data.put("needPay", fee.subtract(paid).max(BigDecimal.ZERO));
        data.put("realNeedPay", fee.subtract(paid).max(BigDecimal.ZERO));
        return envelope(OK, "0", data);
    }

    /** pays an unpaid order with the member's park card valid in its park: code "0", or the reason it can't */
    private static synchronized StandInServer.Response cardPay(StandInServer.Request request) {
        JSONObject order = ORDERS.get(request.param("orderNo"));
        if (order == null) {
            return envelope("订单不存在", "1", null);
        }
        if (!"unpaid".equals(order.getString("orderState"))) {
            return envelope("订单已支付", "1", null);
        }
        JSONObject card = card(order);
        if (card == null) {
            return envelope("没有可在该车场使用的停车卡", "1", null);
        }
        BigDecimal due = fee(order).subtract(new BigDecimal(order.getString("hasPaid")));
        BigDecimal remain = new BigDecimal(card.getString("remainMoney"));
        if (remain.compareTo(due) < 0) {
            return envelope("停车卡余额不足", "1", null);
        }
        card.put("remainMoney", remain.subtract(due).setScale(2, RoundingMode.HALF_UP).toPlainString());
        close(order, due, "1211");
        return envelope(OK, "0", null);
    }

    /**
     * parkpay on the charging server: 1216 takes the order's fee from the charging user's wallet
     * (result 1 paid, 2 wrong order or amount, 3 the wallet is short); 1202 (Alipay), 1205
     * (WeChat) and 1217 (Allinpay) answer the channel's order to pay, and the order stays unpaid
     * until that channel reports a payment.
     */
    private static synchronized StandInServer.Response parkPay(StandInServer.Request request) {
        JSONObject order = ORDERS.get(request.param("orderNo"));
        String payType = request.param("payType");
        JSONObject reply = new JSONObject();
        if (order == null || !order.getString("memberId").equals(request.param("leaguerId"))
                || !"unpaid".equals(order.getString("orderState"))) {
            reply.put("result", "2");
            return StandInServer.Response.json(reply.toJSONString());
        }
        BigDecimal due = fee(order).subtract(new BigDecimal(order.getString("hasPaid")));
        String amount = due.setScale(2, RoundingMode.HALF_UP).toPlainString();
        if ("1216".equals(payType)) {
            BigDecimal realPay;
            try {
                realPay = new BigDecimal(request.param("realPay"));
            } catch (RuntimeException e) {
                realPay = null;
            }
            if (realPay == null || realPay.compareTo(due) != 0) {
                reply.put("result", "2");
            } else if (!ChargingBackend.debit(request.param("userId"), due)) {
                reply.put("result", "3");
            } else {
                close(order, due, payType);
                reply.put("result", "1");
            }
            return StandInServer.Response.json(reply.toJSONString());
        }
        if ("1202".equals(payType)) {
            // The order string names sign_type RSA but carries no sign field. An order string
            // issued by Alipay's real server side carries an RSA signature over these fields.
            return new StandInServer.Response(200, "text/plain;charset=UTF-8", "out_trade_no=\"" + order.getString("orderNo")
                    + "\"&subject=\"停车费\"&total_fee=\"" + amount + "\"&sign_type=\"RSA\"");
        }
        if ("1205".equals(payType)) {
            reply.put("return_code", "SUCCESS");
            reply.put("result_code", "SUCCESS");
            // The appid here is fixed text, and the sign below is only Java's 32-bit
            // String.hashCode of the order number and amount in hex. WeChat Pay instead signs the
            // sorted fields with the merchant key into a 32-character digest, which the WeChat SDK
            // checks.
            reply.put("appid", "WX_APP_ID_PLACEHOLDER");
            reply.put("partnerid", "1000000001");
            reply.put("prepayid", "wx" + order.getString("orderNo"));
            reply.put("noncestr", Integer.toHexString(order.getString("orderNo").hashCode()));
            reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            reply.put("package", "Sign=WXPay");
            reply.put("sign", Integer.toHexString((order.getString("orderNo") + amount).hashCode()).toUpperCase(Locale.ROOT));
            return StandInServer.Response.json(reply.toJSONString());
        }
        if ("1217".equals(payType)) {
            reply.put("inputCharset", "1");
            reply.put("version", "v1.0");
            reply.put("signType", "0");
            reply.put("merchantId", "100020091218001");
            reply.put("orderNo", order.getString("orderNo"));
            reply.put("orderAmount", due.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
            reply.put("orderCurrency", "0");
            reply.put("orderDatetime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            reply.put("productName", "停车费");
            reply.put("payType", "0");
            reply.put("sign", Integer.toHexString((order.getString("orderNo") + amount).hashCode()).toUpperCase(Locale.ROOT));
            return StandInServer.Response.json(reply.toJSONString());
        }
        reply.put("result", "2");
        return StandInServer.Response.json(reply.toJSONString());
    }

    private static void close(JSONObject order, BigDecimal amount, String payType) {
        order.put("hasPaid", new BigDecimal(order.getString("hasPaid")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("orderState", "closed");
        order.put("payType", payType);
    }

    /** the first park card of the order's member whose scope takes the order's park */
    private static JSONObject card(JSONObject order) {
        JSONObject member = MEMBERS.get(order.getString("memberId"));
        if (member == null) {
            return null;
        }
        for (Object o : member.getJSONArray("cards")) {
            JSONObject card = (JSONObject) o;
            if (java.util.Arrays.asList(card.getString("validScope").split(",")).contains(order.getString("parkCode"))) {
                return card;
            }
        }
        return null;
    }

    /** minutes from entry to exit */
    private static long minutes(JSONObject order) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.CHINA);
            long in = format.parse(order.getString("timeIn")).getTime();
            long out = format.parse(order.getString("timeOut")).getTime();
            return Math.max(0, out - in) / 60000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** the park's tariff: free within its free minutes, else each started hour at its hourly price */
    private static BigDecimal fee(JSONObject order) {
        JSONObject park = PARKS.get(order.getString("parkCode"));
        long minutes = minutes(order);
        if (minutes <= park.getIntValue("freeMinutes")) {
            return BigDecimal.ZERO.setScale(2);
        }
        long hours = (minutes + 59) / 60;
        return new BigDecimal(park.getString("pricePerHour")).multiply(BigDecimal.valueOf(hours)).setScale(2, RoundingMode.HALF_UP);
    }

    private static int carsIn(String parkCode) {
        int n = 0;
        for (JSONObject member : MEMBERS.values()) {
            for (Object o : member.getJSONArray("cars")) {
                if (parkCode.equals(((JSONObject) o).getString("parkCode"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** one page (10 a page) of the member's messages of one type, newest first */
    private static synchronized StandInServer.Response queryMessages(StandInServer.Request request) {
        String memberId = request.param("memberId");
        if (!MEMBERS.containsKey(memberId)) {
            return envelope("会员不存在", "1", null);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.param("currPage")));
        } catch (RuntimeException e) {
            page = 1;
        }
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (Object o : messages) {
            JSONObject m = (JSONObject) o;
            if (m.getString("leagureId").equals(memberId) && m.getString("messType").equals(request.param("messType"))) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> b.getString("messSendTime").compareTo(a.getString("messSendTime")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
            list.add(mine.get(i));
        }
        return envelope(OK, "0", list);
    }

    /** marks a message read (isLook "0101") */
    private static synchronized StandInServer.Response messageRead(StandInServer.Request request) {
        JSONObject m = message(request.param("recordId"));
        if (m == null) {
            return envelope("消息不存在", "1", null);
        }
        m.put("isLook", "0101");
        return envelope(OK, "0", null);
    }

    /** deletes the messages of the comma-separated record ids */
    private static synchronized StandInServer.Response deleteMessages(StandInServer.Request request) {
        String ids = request.param("recordIds");
        int deleted = 0;
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject m = message(id.trim());
            if (m != null) {
                messages.remove(m);
                deleted++;
            }
        }
        return deleted == 0 ? envelope("消息不存在", "1", null) : envelope(OK, "0", deleted);
    }

    private static JSONObject message(String recordId) {
        for (Object o : messages) {
            if (((JSONObject) o).getString("recordId").equals(recordId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** one page of the member's suggestions with their answers, newest first */
    private static synchronized StandInServer.Response queryAdvices(StandInServer.Request request) {
        String memberId = request.param("memberId");
        if (!MEMBERS.containsKey(memberId)) {
            return envelope("会员不存在", "1", null);
        }
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(request.param("pageIndex")));
            size = Math.max(1, Integer.parseInt(request.param("pageSize")));
        } catch (RuntimeException e) {
            page = 1;
            size = 10;
        }
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (Object o : advices) {
            if (((JSONObject) o).getString("leaguerId").equals(memberId)) {
                mine.add((JSONObject) o);
            }
        }
        mine.sort((a, b) -> b.getString("submitTime").compareTo(a.getString("submitTime")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(mine.get(i));
        }
        return envelope(OK, "0", list);
    }

    /** a new suggestion of the member, not yet answered; an empty one is refused */
    private static synchronized StandInServer.Response addAdvice(StandInServer.Request request) {
        String memberId = request.param("memberId");
        String content = request.param("content");
        if (!MEMBERS.containsKey(memberId)) {
            return envelope("会员不存在", "1", null);
        }
        if (content == null || content.trim().isEmpty()) {
            return envelope("建议内容不能为空", "1", null);
        }
        JSONObject advice = new JSONObject();
        advice.put("nid", String.valueOf(advices.size() + 1));
        advice.put("leaguerId", memberId);
        advice.put("consultAdviceContent", content.trim());
        advice.put("submitTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
        advice.put("state", "0");
        advices.add(advice);
        return envelope(OK, "0", advice);
    }

    /** the parking agreement */
    private static synchronized StandInServer.Response article(StandInServer.Request request) {
        JSONObject data = new JSONObject();
        data.put("article", article);
        return envelope(OK, "0", data);
    }

    /** the member's park cards and the total left on them */
    private static synchronized StandInServer.Response accountInfo(StandInServer.Request request) {
        JSONObject member = MEMBERS.get(request.param("memberId"));
        if (member == null) {
            return envelope("会员不存在", "1", null);
        }
        BigDecimal total = BigDecimal.ZERO;
        JSONArray cards = new JSONArray();
        for (Object o : member.getJSONArray("cards")) {
            JSONObject card = (JSONObject) ((JSONObject) o).clone();
            card.put("leaguerId", member.getString("memberId"));
            total = total.add(new BigDecimal(card.getString("remainMoney")));
            cards.add(card);
        }
        JSONObject data = new JSONObject();
        data.put("totalCardAvailable", total.setScale(2, RoundingMode.HALF_UP));
        data.put("infoParkCardList", cards);
        return envelope(OK, "0", data);
    }

    private static JSONObject find(JSONArray plates, String plateNo) {
        for (Object o : plates) {
            JSONObject plate = (JSONObject) o;
            if (plate.getString("plateNo").equals(plateNo)) {
                return plate;
            }
        }
        return null;
    }

    private static StandInServer.Response envelope(String message, String code, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("message", message);
        reply.put("code", code);
        reply.put("data", data);
        return StandInServer.Response.json(reply.toJSONString());
    }
}
