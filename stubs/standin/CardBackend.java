package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import valvator.com.rzcard.util.Des3Utils;

/**
 * Stand-in for the city-card SOAP 1.1 service, http://HOST:9000/OneCardService.svc (RemoteService →
 * SoapRequest). The request body RiZhaoOneCardService (http://tempuri.org/) holds trans_type and
 * strRcvMessage, the params JSON 3DES-ECB encrypted and Base64 encoded (Des3Utils); the reply's
 * RiZhaoOneCardServiceResponse holds RiZhaoOneCardServiceResult and strSendMessage, the reply JSON
 * encrypted the same way, always with Iresult (0 success) and Msg. Serves the codes of the city-card
 * screens: the virtual account (9000, 1001 register, 1003 ride QR, 1007 phone change, 9014/9016
 * refund), physical cards and their real-name holder account (9011, 9015, 9001, 1004 real-name,
 * 1006 loss report, 1009/7001 MAC2 and 1008 load report), recharge orders (9006, 9007, 1010; the
 * finish codes 1002, 1005, 1011 find the order unpaid, as Alipay and WeChat never confirm),
 * results by order number (2001, 2004, 2006), notices (9002), parameters (9008), outlets (9012),
 * records (9013, 9004, 9009, 9010, 9017) and the face-riding record (9902). Money is in fen.
 * Seeded from card.json.
 */
public final class CardBackend {
    /** the key SoapRequest and RemoteService use */
    private static final String KEY = "YOUR_3DES_KEY_PLACEHOLDER";
    private static JSONArray notices;
    /** virtual accounts by phone number */
    private static final Map<String, JSONObject> ACCOUNTS = new LinkedHashMap<>();
    private static JSONArray faces;
    /** real-name holders of physical cards, each with the account balance the cards load from */
    private static final List<JSONObject> HOLDERS = new ArrayList<>();
    /** physical cards by face number; ID_number is the holder's, empty for a non-real-name card */
    private static final Map<String, JSONObject> CARDS = new LinkedHashMap<>();
    /** real-name applications of physical cards (audit records) */
    private static final List<JSONObject> APPLICATIONS = new ArrayList<>();
    private static JSONArray outlets;
    private static JSONObject params;
    private static JSONObject refundFee;
    private static int qrSeconds;
    /** records by kind: recharge, ride, refund, load, loss */
    private static final Map<String, List<JSONObject>> RECORDS = new LinkedHashMap<>();
    /** pay orders by Id_TradeAppPayRequest; none is ever paid, Alipay and WeChat answer unpaid */
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    /** MAC2 issued for a load, by card face number, until its 1008 report */
    private static final Map<String, JSONObject> LOADS = new LinkedHashMap<>();
    /** order numbers of 1001, 1004 and 1006 that succeeded, with their code */
    private static final Map<String, String> DONE = new LinkedHashMap<>();

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("card.json"));
        notices = seed.getJSONArray("notices");
        ACCOUNTS.clear();
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            ACCOUNTS.put(account.getString("tel_number"), account);
        }
        faces = seed.getJSONArray("faces");
        HOLDERS.clear();
        for (Object o : seed.getJSONArray("holders")) {
            HOLDERS.add((JSONObject) o);
        }
        CARDS.clear();
        for (Object o : seed.getJSONArray("cards")) {
            CARDS.put(((JSONObject) o).getString("Card_FaceNumber"), (JSONObject) o);
        }
        APPLICATIONS.clear();
        for (Object o : seed.getJSONArray("applications")) {
            APPLICATIONS.add((JSONObject) o);
        }
        outlets = seed.getJSONArray("outlets");
        params = seed.getJSONObject("params");
        refundFee = seed.getJSONObject("refund_fee");
        qrSeconds = seed.getIntValue("qr_valid_seconds");
        RECORDS.clear();
        JSONObject records = seed.getJSONObject("records");
        long today = System.currentTimeMillis();
        for (String kind : records.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : records.getJSONArray(kind)) {
                // seeded records are dated days_ago days back from the server's start, at their time
                JSONObject record = (JSONObject) o;
                String time = new SimpleDateFormat("yyyyMMdd").format(new Date(today - record.getLongValue("days_ago") * 86400000L))
                        + record.getString("time");
                record.remove("days_ago");
                record.remove("time");
                record.put("trans_time", time);
                if ("load".equals(kind)) {
                    record.put("load_time", time);
                }
                list.add(record);
            }
            RECORDS.put(kind, list);
        }
        ORDERS.clear();
        LOADS.clear();
        DONE.clear();
        ElderlyCardBackend.install(seed);
        StandInServer.route("/OneCardService.svc", CardBackend::call);
    }

    private static synchronized StandInServer.Response call(StandInServer.Request request) {
        String transType;
        String message;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body.getBytes(StandardCharsets.UTF_8)));
            transType = text(doc, "trans_type");
            message = text(doc, "strRcvMessage");
        } catch (Exception e) {
            return fault("请求无法解析: " + e.getMessage());
        }
        if (transType == null) {
            return fault("缺少 trans_type");
        }
        JSONObject reply;
        try {
            JSONObject params = message == null || message.trim().isEmpty()
                    ? new JSONObject() : JSON.parseObject(Des3Utils.decryptECB(message, KEY));
            switch (transType.trim()) {
                case "9002":
                    reply = notice();
                    break;
                case "9000":
                    reply = account(params);
                    break;
                case "9902":
                    reply = face(params);
                    break;
                case "1001":
                    reply = register(params);
                    break;
                case "1002":
                case "1005":
                case "1011":
                    reply = payFinish(params);
                    break;
                case "1003":
                    reply = qrCode(params);
                    break;
                case "1004":
                    reply = realName(params);
                    break;
                case "1006":
                    reply = reportLoss(params);
                    break;
                case "1007":
                    reply = changePhone(params);
                    break;
                case "1008":
                    reply = loadReport(params);
                    break;
                case "1009":
                    reply = mac2(params, false);
                    break;
                case "7001":
                    reply = mac2(params, true);
                    break;
                case "1010":
                case "9006":
                case "9007":
                    reply = payOrder(transType.trim(), params);
                    break;
                case "2001":
                case "2004":
                case "2006":
                    reply = orderResult(transType.trim(), params);
                    break;
                case "9001":
                    reply = application(params);
                    break;
                case "9004":
                    reply = records("ride", "Trans_record", "id_vaccount", params);
                    break;
                case "9008":
                    reply = parameters();
                    break;
                case "9009":
                    reply = records("refund", "Refund_record", "id_vaccount", params);
                    break;
                case "9010":
                    reply = records("load", "record", "Card_FaceNumber", params);
                    break;
                case "9011":
                    reply = physicalCards(params);
                    break;
                case "9012":
                    reply = outlets(params);
                    break;
                case "9013":
                    reply = records("recharge", "Recharge_record", "tel_number", params);
                    break;
                case "9014":
                    reply = refundFee(params);
                    break;
                case "9015":
                    reply = cardAccount(params);
                    break;
                case "9016":
                    reply = refund(params);
                    break;
                case "9017":
                    reply = records("loss", "Lost_record", "Card_FaceNumber", params);
                    break;
                default:
                    reply = ElderlyCardBackend.handle(transType.trim(), params);
                    break;
            }
        } catch (Exception e) {
            reply = result(11, "报文解析失败");
        }
        try {
            return new StandInServer.Response(200, "text/xml;charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                            + "<RiZhaoOneCardServiceResponse xmlns=\"http://tempuri.org/\">"
                            + "<RiZhaoOneCardServiceResult>" + reply.getIntValue("Iresult") + "</RiZhaoOneCardServiceResult>"
                            + "<strSendMessage>" + Des3Utils.encryptECB(reply.toJSONString(), KEY) + "</strSendMessage>"
                            + "</RiZhaoOneCardServiceResponse></s:Body></s:Envelope>");
        } catch (Exception e) {
            return fault("应答加密失败");
        }
    }

    /** 9002: the newest notice */
    private static JSONObject notice() {
        JSONObject newest = null;
        for (Object o : notices) {
            JSONObject notice = (JSONObject) o;
            if (newest == null || notice.getString("time").compareTo(newest.getString("time")) > 0) {
                newest = notice;
            }
        }
        if (newest == null) {
            return result(30, "暂无公告");
        }
        JSONObject reply = result(0, "成功");
        reply.put("Public_info", newest.getString("text"));
        return reply;
    }

    /** 9000: the phone's virtual account as a JSON string; 23 none, 25 refused at audit */
    private static JSONObject account(JSONObject params) {
        JSONObject account = ACCOUNTS.get(params.getString("tel_number"));
        if (account == null) {
            return result(23, "虚拟账户不存在");
        }
        if ("3".equals(account.getString("Status"))) {
            return result(25, "审核未通过");
        }
        JSONObject reply = result(0, "成功");
        reply.put("VCardAccount", account.toJSONString());
        return reply;
    }

    /** 9902: the face-riding record of the ID number and phone; 100 none */
    private static JSONObject face(JSONObject params) {
        for (Object o : faces) {
            JSONObject face = (JSONObject) o;
            if (face.getString("id_number").equals(params.getString("id_number"))
                    && face.getString("tel_number").equals(params.getString("tel_number"))) {
                JSONObject reply = result(0, "成功");
                reply.put("idcard_imgbuf", face.getString("idcard_imgbuf"));
                return reply;
            }
        }
        return result(100, "未查询到人脸信息");
    }

    /** 1001: opens the phone's virtual account (the identity was checked by the phone check) */
    private static JSONObject register(JSONObject params) {
        String name = params.getString("user_name");
        String tel = params.getString("tel_number");
        String idNumber = params.getString("ID_number");
        if (isEmpty(name) || isEmpty(tel) || isEmpty(idNumber)) {
            return result(12, "注册信息不完整");
        }
        JSONObject old = ACCOUNTS.get(tel);
        if (old != null && !"3".equals(old.getString("Status"))) {
            return result(22, "该手机号已注册虚拟账户");
        }
        long id = 9100000000L;
        for (JSONObject account : ACCOUNTS.values()) {
            id = Math.max(id, Long.parseLong(account.getString("id_vaccount")));
        }
        String time = params.getString("trans_time");
        JSONObject account = new JSONObject(new LinkedHashMap<String, Object>());
        account.put("id_vaccount", String.valueOf(id + 1));
        account.put("user_name", name);
        account.put("ID_number", idNumber);
        account.put("tel_number", tel);
        account.put("Status", "2");
        account.put("Accbalance", "0");
        account.put("op_time", isEmpty(time) ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : time);
        account.put("order_no", params.getString("order_no"));
        ACCOUNTS.put(tel, account);
        DONE.put(params.getString("order_no"), "1001");
        return result(0, "注册成功");
    }

    /** 1003: a ride QR code of the virtual account, valid qr_valid_seconds; 27 when the balance is used up */
    private static JSONObject qrCode(JSONObject params) {
        JSONObject account = accountById(params.getString("id_vaccount"));
        if (account == null) {
            return result(23, "虚拟账户不存在");
        }
        if (!"2".equals(account.getString("Status"))) {
            return result(39, "虚拟卡状态异常,无法乘车");
        }
        JSONObject reply;
        if (fen(account.getString("Accbalance")) <= 0) {
            reply = result(27, "虚拟卡余额不足");
        } else {
            reply = result(0, "成功");
            String content = "RZT|" + account.getString("id_vaccount") + "|" + params.getString("trans_time") + "|" + params.getString("order_no");
            reply.put("QRCode", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
            reply.put("Expire_time", String.valueOf(qrSeconds));
        }
        reply.put("id_vaccount", account.getString("id_vaccount"));
        reply.put("tel_number", account.getString("tel_number"));
        reply.put("Accbalance", account.getString("Accbalance"));
        return reply;
    }

    /** 1007: moves the virtual account from its phone to a new one */
    private static JSONObject changePhone(JSONObject params) {
        JSONObject account = accountById(params.getString("id_vaccount"));
        if (account == null || !account.getString("tel_number").equals(params.getString("tel_number"))) {
            return result(23, "虚拟账户不存在");
        }
        if (!account.getString("ID_number").equalsIgnoreCase(String.valueOf(params.getString("ID_number")))) {
            return result(42, "身份信息与账户不符");
        }
        String newTel = params.getString("new_tel_number");
        if (isEmpty(newTel) || !newTel.matches("1\\d{10}")) {
            return result(12, "新手机号有误");
        }
        if (ACCOUNTS.containsKey(newTel)) {
            return result(22, "该手机号已注册虚拟账户");
        }
        ACCOUNTS.remove(account.getString("tel_number"));
        account.put("tel_number", newTel);
        ACCOUNTS.put(newTel, account);
        return result(0, "修改成功");
    }

    /** 9014: the refund fee of an amount: percent of it, at least min, at most the amount */
    private static JSONObject refundFee(JSONObject params) {
        long amount = fen(params.getString("amount"));
        if (amount <= 0) {
            return result(37, "退款金额有误");
        }
        JSONObject reply = result(0, "成功");
        reply.put("Fee", String.valueOf(fee(amount)));
        return reply;
    }

    private static long fee(long amount) {
        return Math.min(amount, Math.max(refundFee.getLongValue("min"), amount * refundFee.getLongValue("percent") / 100));
    }

    /** 9016: refunds the whole balance less the fee; the account's balance goes to 0 and it is closed (Status 6) */
    private static JSONObject refund(JSONObject params) {
        JSONObject account = accountById(params.getString("id_vaccount"));
        if (account == null || !account.getString("tel_number").equals(params.getString("tel_number"))) {
            return result(23, "虚拟账户不存在");
        }
        if (!account.getString("ID_number").equalsIgnoreCase(String.valueOf(params.getString("ID_number")))
                || !account.getString("user_name").equals(params.getString("user_name"))) {
            return result(42, "身份信息与账户不符");
        }
        if (!"2".equals(account.getString("Status"))) {
            return result(39, "账户状态异常,无法退款");
        }
        long balance = fen(account.getString("Accbalance"));
        if (balance <= 0) {
            return result(37, "金额为0,无法退款");
        }
        if (balance != fen(params.getString("accbalance"))) {
            return result(38, "账户余额已变动,请重试");
        }
        if (isEmpty(params.getString("payAccount"))) {
            return result(12, "请输入退款账号");
        }
        long refund = balance - fee(balance);
        account.put("Accbalance", "0");
        account.put("Status", "6");
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>());
        record.put("id_vaccount", account.getString("id_vaccount"));
        record.put("order_no", params.getString("order_no"));
        record.put("Trans_amount", String.valueOf(balance));
        record.put("refund_amount", String.valueOf(refund));
        record.put("refund_mode", params.getString("type"));
        record.put("addr", params.getString("payAccount"));
        record.put("Status", "1");
        record.put("trans_time", params.getString("trans_time"));
        RECORDS.get("refund").add(record);
        JSONObject reply = result(0, "申请退款成功");
        reply.put("refund_amount", String.format(Locale.US, "%.2f", refund / 100.0));
        return reply;
    }

    /** 9006 virtual account, 9007 real-name card, 1010 non-real-name card: a pay order for Alipay (1) or WeChat (2) */
    private static JSONObject payOrder(String transType, JSONObject params) {
        String target;
        if ("9006".equals(transType)) {
            JSONObject account = accountById(params.getString("id_vaccount"));
            if (account == null || !"2".equals(account.getString("Status"))) {
                return result(23, "虚拟账户不存在或未通过审核");
            }
            target = account.getString("id_vaccount");
        } else {
            JSONObject card = CARDS.get(params.getString("Card_FaceNumber"));
            if (card == null) {
                return result(29, "卡片不存在");
            }
            if ("9007".equals(transType) == isEmpty(card.getString("ID_number"))) {
                return result(34, "9007".equals(transType) ? "该卡未实名,请使用非实名卡充值" : "实名制卡请使用账户充值");
            }
            if (!"02".equals(card.getString("Status"))) {
                return result(44, "卡片状态异常,无法充值");
            }
            target = card.getString("Card_FaceNumber");
        }
        long amount = fen(params.getString("Trans_amount"));
        String mode = params.getString("payment_mode");
        if (amount <= 0) {
            return result(37, "充值金额有误");
        }
        if (!"1".equals(mode) && !"2".equals(mode)) {
            return result(12, "不支持的支付方式");
        }
        String id = "PAY" + params.getString("order_no");
        JSONObject order = new JSONObject(new LinkedHashMap<String, Object>());
        order.put("code", transType);
        order.put("target", target);
        order.put("amount", amount);
        order.put("paid", false);
        ORDERS.put(id, order);
        JSONObject reply = result(0, "成功");
        reply.put("Id_TradeAppPayRequest", id);
        if ("1".equals(mode)) {
            // A real Alipay app-pay order string puts out_trade_no and total_amount inside
            // biz_content, next to charset, sign_type and other fields. Its sign is a Base64 RSA
            // signature over the sorted parameters. This stub sends a fixed app_id and a
            // 16-hex-digit SHA-256 prefix of the order id, which the Alipay SDK cannot pay.
            reply.put("TradeAppPayRequest", "app_id=2000000000000001&method=alipay.trade.app.pay&out_trade_no=" + id
                    + "&total_amount=" + String.format(Locale.US, "%.2f", amount / 100.0) + "&sign=" + sign(id));
        } else {
            JSONObject wx = new JSONObject(new LinkedHashMap<String, Object>());
            wx.put("return_code", "SUCCESS");
            wx.put("result_code", "SUCCESS");
            wx.put("appid", "wx0000000000000001");
            wx.put("partnerid", "1000000001");
            wx.put("prepayid", "wx" + params.getString("order_no"));
            wx.put("noncestr", sign(id + "nonce"));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            // WeChat Pay's APP sign is an uppercase MD5 or HMAC-SHA256 digest of all the sorted
            // parameters plus the merchant key. This stub signs only the order id, with a
            // 16-hex-digit SHA-256 prefix, and uses a fixed appid and partnerid, so the WeChat SDK
            // would not accept these parameters.
            wx.put("sign", sign(id));
            reply.put("TradeAppPayRequest", wx.toJSONString());
        }
        return reply;
    }

    /** 1002, 1005, 1011: finishing a recharge needs its order paid, which Alipay and WeChat never confirm here */
    private static JSONObject payFinish(JSONObject params) {
        JSONObject order = ORDERS.get(params.getString("Id_TradeAppPayRequest"));
        if (order == null) {
            return result(40, "未查询到支付订单");
        }
        if (!order.getBooleanValue("paid")) {
            return result(41, "订单未支付");
        }
        return result(0, "成功");
    }

    /** 2001, 2004, 2006: whether the 1001, 1004 or 1006 of an order number went through */
    private static JSONObject orderResult(String transType, JSONObject params) {
        String code = DONE.get(params.getString("order_no"));
        if (code == null || code.charAt(3) != transType.charAt(3)) {
            return result(36, "未查询到该订单");
        }
        return result(0, "成功");
    }

    /** 9008: card types, stations and the refund rate (percent) */
    private static JSONObject parameters() {
        JSONObject reply = result(0, "成功");
        reply.putAll(params);
        JSONObject rate = new JSONObject(new LinkedHashMap<String, Object>());
        rate.put("CodeID", refundFee.getString("percent"));
        rate.put("CodeName", "虚拟卡退款手续费率(%)");
        JSONArray rates = new JSONArray();
        rates.add(rate);
        reply.put("VCardRefundRate", rates);
        return reply;
    }

    /** 9012: outlets of a kind (1 recharge, 2 load machines; empty: all) */
    private static JSONObject outlets(JSONObject params) {
        String type = params.getString("query_type");
        JSONArray list = new JSONArray();
        for (Object o : outlets) {
            JSONObject outlet = (JSONObject) o;
            if (isEmpty(type) || Arrays.asList(outlet.getString("types").split(",")).contains(type)) {
                JSONObject shed = new JSONObject(new LinkedHashMap<String, Object>(outlet));
                shed.remove("types");
                list.add(shed);
            }
        }
        if (list.isEmpty()) {
            return result(30, "无法查询到站点信息");
        }
        JSONObject reply = result(0, "成功");
        reply.put("shed_info", list.toJSONString());
        return reply;
    }

    /** 9011: the physical cards of the phone's real-name holder and the holder's account balance */
    private static JSONObject physicalCards(JSONObject params) {
        JSONObject holder = holderByTel(params.getString("tel_number"));
        JSONArray list = new JSONArray();
        for (JSONObject card : holder == null ? new ArrayList<JSONObject>() : cardsOf(holder)) {
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("Card_FaceNumber", card.getString("Card_FaceNumber"));
            row.put("card_type", card.getString("card_type"));
            row.put("Status", card.getString("Status"));
            list.add(row);
        }
        if (list.isEmpty()) {
            return result(26, "未查询到实体卡");
        }
        JSONObject reply = result(0, "成功");
        reply.put("CardList", list.toJSONString());
        reply.put("Accbalance", holder.getString("Accbalance"));
        return reply;
    }

    /** 9015: the phone's newest real-name application */
    private static JSONObject cardAccount(JSONObject params) {
        JSONObject newest = null;
        for (JSONObject application : APPLICATIONS) {
            if (application.getString("tel_number").equals(params.getString("tel_number"))
                    && (newest == null || application.getString("trans_time").compareTo(newest.getString("trans_time")) > 0)) {
                newest = application;
            }
        }
        if (newest == null) {
            return result(28, "未查询到实名认证信息");
        }
        JSONObject reply = result(0, "成功");
        reply.put("CardAccount", newest.toJSONString());
        return reply;
    }

    /** 9001: the application of a card by phone, ID number and face number */
    private static JSONObject application(JSONObject params) {
        for (JSONObject application : APPLICATIONS) {
            if (application.getString("tel_number").equals(params.getString("tel_number"))
                    && application.getString("ID_number").equalsIgnoreCase(String.valueOf(params.getString("id_number")))
                    && application.getString("Card_FaceNumber").equals(params.getString("Card_FaceNumber"))) {
                JSONObject reply = result(0, "成功");
                reply.put("CardAccount", application.toJSONString());
                return reply;
            }
        }
        return result(28, "未查询到该卡的申请记录");
    }

    /** 1004: a real-name application of a non-real-name card, to be audited (Status 1); 1 when the card is real-named */
    private static JSONObject realName(JSONObject params) {
        String name = params.getString("user_name");
        String tel = params.getString("tel_number");
        String idNumber = params.getString("ID_number");
        JSONObject card = CARDS.get(params.getString("Card_FaceNumber"));
        if (isEmpty(name) || isEmpty(tel) || isEmpty(idNumber) || isEmpty(params.getString("IDcard_imgbuf"))) {
            return result(12, "认证信息不完整");
        }
        if (card == null) {
            return result(29, "卡片不存在");
        }
        if (!isEmpty(card.getString("ID_number"))) {
            return result(1, "该卡已实名认证");
        }
        JSONObject holder = holderByTel(tel);
        if (holder != null && !holder.getString("ID_number").equalsIgnoreCase(idNumber)) {
            return result(42, "身份信息与已实名账户不符");
        }
        for (JSONObject application : APPLICATIONS) {
            if (application.getString("Card_FaceNumber").equals(card.getString("Card_FaceNumber")) && "1".equals(application.getString("Status"))) {
                return result(31, "该卡已提交认证,正在审核");
            }
        }
        JSONObject application = new JSONObject(new LinkedHashMap<String, Object>());
        application.put("user_name", name);
        application.put("Card_FaceNumber", card.getString("Card_FaceNumber"));
        application.put("ID_number", idNumber);
        application.put("tel_number", tel);
        application.put("Status", "1");
        application.put("trans_time", params.getString("trans_time"));
        application.put("op_time", "");
        application.put("order_no", params.getString("order_no"));
        application.put("mem", "");
        APPLICATIONS.add(application);
        DONE.put(params.getString("order_no"), "1004");
        return result(0, "提交成功");
    }

    /** 1006: reports the holder's normal card lost online (Status 09, to be audited) and records it */
    private static JSONObject reportLoss(JSONObject params) {
        JSONObject card = CARDS.get(params.getString("Card_FaceNumber"));
        if (card == null) {
            return result(29, "卡片不存在");
        }
        JSONObject holder = holderById(card.getString("ID_number"));
        if (holder == null || !holder.getString("ID_number").equalsIgnoreCase(String.valueOf(params.getString("ID_number")))
                || !holder.getString("user_name").equals(params.getString("user_name"))) {
            return result(42, "卡片不属于该身份信息");
        }
        if (!"02".equals(card.getString("Status"))) {
            return result(33, "卡片当前状态无法挂失");
        }
        card.put("Status", "09");
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>());
        record.put("Card_FaceNumber", card.getString("Card_FaceNumber"));
        record.put("order_no", params.getString("order_no"));
        record.put("Lost_mode", "1");
        record.put("Status", "1");
        record.put("trans_time", params.getString("trans_time"));
        RECORDS.get("loss").add(record);
        DONE.put(params.getString("order_no"), "1006");
        return result(0, "挂失已提交");
    }

    /** 1009 (Base64) and 7001 (hex): the MAC2 of a load from the holder's account onto the holder's normal card */
    private static JSONObject mac2(JSONObject params, boolean hex) {
        JSONObject card = CARDS.get(params.getString("Card_FaceNumber"));
        JSONObject refused = loadRefused(card, params);
        if (refused != null) {
            return refused;
        }
        byte[] mac = mac2Of(params.getString("trans_amount"), params.getString("trans_time"), params.getString("s8050out"));
        JSONObject load = new JSONObject(new LinkedHashMap<String, Object>());
        load.put("amount", fen(params.getString("trans_amount")));
        LOADS.put(card.getString("Card_FaceNumber"), load);
        JSONObject reply = result(0, "成功");
        reply.put("MAC2", hex ? hex(mac) : Base64.getEncoder().encodeToString(mac));
        return reply;
    }

    /** 1008: the card took the load: the amount leaves the holder's account and the load is recorded */
    private static JSONObject loadReport(JSONObject params) {
        JSONObject card = CARDS.get(params.getString("Card_FaceNumber"));
        JSONObject refused = loadRefused(card, params);
        if (refused != null) {
            return refused;
        }
        long amount = fen(params.getString("trans_amount"));
        JSONObject load = LOADS.get(card.getString("Card_FaceNumber"));
        if (load == null || load.getLongValue("amount") != amount) {
            return result(46, "未查询到圈存申请");
        }
        LOADS.remove(card.getString("Card_FaceNumber"));
        JSONObject holder = holderById(card.getString("ID_number"));
        long balance = fen(holder.getString("Accbalance")) - amount;
        holder.put("Accbalance", String.valueOf(balance));
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>());
        record.put("Card_FaceNumber", card.getString("Card_FaceNumber"));
        record.put("order_no", params.getString("order_no"));
        record.put("Trans_amount", String.valueOf(amount));
        record.put("trans_time", params.getString("trans_time"));
        record.put("load_time", params.getString("trans_time"));
        record.put("load_mode", "1");
        record.put("Accbalance", String.valueOf(fen(params.getString("card_remain")) + amount));
        RECORDS.get("load").add(record);
        JSONObject reply = result(0, "圈存成功");
        reply.put("accbalance", String.valueOf(balance));
        return reply;
    }

    /** why a load onto the card is refused, or null */
    private static JSONObject loadRefused(JSONObject card, JSONObject params) {
        if (card == null) {
            return result(29, "卡片不存在");
        }
        JSONObject holder = holderById(card.getString("ID_number"));
        if (holder == null || !holder.getString("tel_number").equals(params.getString("tel_number"))) {
            return result(43, "卡片不属于当前用户");
        }
        if (!"02".equals(card.getString("Status"))) {
            return result(44, "卡片状态异常,无法圈存");
        }
        long amount = fen(params.getString("trans_amount"));
        if (amount <= 0 || amount > fen(holder.getString("Accbalance"))) {
            return result(45, "账户余额不足,无法圈存");
        }
        return null;
    }

    /** 9013 (by phone and Card_kind), 9004, 9009 (by virtual account), 9010, 9017 (by card): records of a kind in the date range */
    private static JSONObject records(String kind, String field, String key, JSONObject params) {
        String start = params.getString("Start_date");
        String end = params.getString("End_date");
        JSONArray list = new JSONArray();
        for (JSONObject record : RECORDS.get(kind)) {
            String day = String.valueOf(record.getString("trans_time"));
            day = day.length() >= 8 ? day.substring(0, 8) : day;
            if (String.valueOf(record.getString(key)).equals(params.getString(key))
                    && (!"recharge".equals(kind) || record.getString("Card_kind").equals(params.getString("Card_kind")))
                    && (isEmpty(start) || day.compareTo(start) >= 0) && (isEmpty(end) || day.compareTo(end) <= 0)) {
                list.add(record);
            }
        }
        JSONObject reply = result(0, "成功");
        reply.put(field, list.toJSONString());
        return reply;
    }

    private static JSONObject accountById(String id) {
        for (JSONObject account : ACCOUNTS.values()) {
            if (account.getString("id_vaccount").equals(id)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject holderByTel(String tel) {
        for (JSONObject holder : HOLDERS) {
            if (holder.getString("tel_number").equals(tel)) {
                return holder;
            }
        }
        return null;
    }

    private static JSONObject holderById(String idNumber) {
        for (JSONObject holder : HOLDERS) {
            if (!isEmpty(idNumber) && holder.getString("ID_number").equalsIgnoreCase(idNumber)) {
                return holder;
            }
        }
        return null;
    }

    private static List<JSONObject> cardsOf(JSONObject holder) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : CARDS.values()) {
            if (holder.getString("ID_number").equalsIgnoreCase(card.getString("ID_number"))) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** MAC2 of a load: 4 bytes over amount, time and the card's INITIALIZE FOR LOAD answer */
    private static byte[] mac2Of(String amount, String time, String initLoadOut) {
        // In PBOC electronic-purse loading, the card checks MAC2 in CREDIT FOR LOAD. That MAC2 is
        // a DES-based MAC under a session key derived from the card's load key. This stub instead
        // returns the first 4 bytes of a SHA-256 over the joined strings, so a real card would not
        // accept it.
        return Arrays.copyOf(digest(amount + "|" + time + "|" + initLoadOut), 4);
    }

    private static String sign(String text) {
        return hex(Arrays.copyOf(digest(text), 8));
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** an amount in fen, 0 when absent or not a whole number */
    private static long fen(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject result(int iresult, String msg) {
        JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
        reply.put("Iresult", iresult);
        reply.put("Msg", msg);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static StandInServer.Response fault(String reason) {
        return new StandInServer.Response(500, "text/xml;charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Client</faultcode><faultstring>" + reason.replace("&", "&amp;").replace("<", "&lt;")
                        + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }
}
