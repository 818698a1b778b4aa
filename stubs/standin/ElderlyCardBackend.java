package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the city-card SOAP service's elderly-card, annual-verification and face-riding
 * codes, answered inside {@link CardBackend}'s envelope (which serialises the calls). Seeded from
 * card.json's "elderly": fees in fen and pickup sites (5008); applications by phone with their
 * state (5004, 5005; 5003 adds one for a paid fee order); elderly-card accounts by phone with their
 * cards (5001; 5007 and 5006 check and renew a free card's validity); fee orders made by 5002 and
 * looked up by 9509, unpaid until a payment reaches them (the payment stand-ins never pay). 9901
 * keeps an uploaded face in card.json's "faces", the list the face-riding record (9902) reads.
 */
final class ElderlyCardBackend {
    private static JSONObject fees;
    private static JSONArray sites;
    private static final List<JSONObject> APPLICATIONS = new ArrayList<>();
    /** elderly-card accounts by phone number */
    private static final Map<String, JSONObject> ACCOUNTS = new LinkedHashMap<>();
    /** fee orders by Id_TradeAppPayRequest */
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    /** the face records CardBackend answers 9902 from (the same list) */
    private static JSONArray faces;

    static void install(JSONObject seed) {
        JSONObject elderly = seed.getJSONObject("elderly");
        fees = elderly.getJSONObject("fees");
        sites = elderly.getJSONArray("sites");
        APPLICATIONS.clear();
        for (Object o : elderly.getJSONArray("applications")) {
            APPLICATIONS.add((JSONObject) o);
        }
        ACCOUNTS.clear();
        for (Object o : elderly.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            ACCOUNTS.put(account.getString("tel_number"), account);
        }
        ORDERS.clear();
        faces = seed.getJSONArray("faces");
    }

    static JSONObject handle(String transType, JSONObject params) {
        switch (transType) {
            case "5001":
                return account(params);
            case "5002":
                return feeOrder(params);
            case "5003":
                return apply(params);
            case "5004":
                return application(params);
            case "5005":
                return cancel(params);
            case "5006":
                return verificationMac(params);
            case "5007":
                return verificationCheck(params);
            case "5008":
                return feesAndSites();
            case "9509":
                return payResult(params);
            case "9901":
                return uploadFace(params);
            default:
                return CardBackend.result(99, "不支持的交易类型: " + transType);
        }
    }

    /** 5001: the elderly-card account of the phone, if the ID number is its holder's */
    private static JSONObject account(JSONObject params) {
        JSONObject account = ACCOUNTS.get(params.getString("tel_number"));
        if (account == null) {
            return CardBackend.result(31, "未查询到敬老卡账户");
        }
        if (!account.getString("id_number").equalsIgnoreCase(String.valueOf(params.getString("id_number")))) {
            return CardBackend.result(32, "身份证号与账户信息不符");
        }
        JSONObject reply = CardBackend.result(0, "成功");
        reply.put("FullName", account.getString("FullName"));
        reply.put("Accbalance", account.getString("Accbalance"));
        reply.put("CardList", account.getJSONArray("CardList"));
        return reply;
    }

    /** 5002: a fee order of the card fee, or of the card and express fees; unpaid until paid */
    private static JSONObject feeOrder(JSONObject params) {
        String amount = params.getString("Trans_amount");
        int card = fees.getIntValue("card_fee");
        int express = fees.getIntValue("express_fee");
        if (!String.valueOf(card).equals(amount) && !String.valueOf(card + express).equals(amount)) {
            return CardBackend.result(41, "支付金额与办卡费用不符");
        }
        String mode = params.getString("payment_mode");
        if (!"1".equals(mode) && !"2".equals(mode)) {
            return CardBackend.result(42, "不支持的支付方式");
        }
        if (isEmpty(params.getString("ID_number")) || isEmpty(params.getString("order_no"))) {
            return CardBackend.result(12, "订单信息不完整");
        }
        String id = "EP" + params.getString("order_no");
        JSONObject order = new JSONObject(new LinkedHashMap<String, Object>());
        order.put("Id_TradeAppPayRequest", id);
        order.put("ID_number", params.getString("ID_number"));
        order.put("tel_number", params.getString("tel_number"));
        order.put("Trans_amount", amount);
        order.put("payment_mode", mode);
        order.put("TradeAppPayRequest", "out_trade_no=" + id + "&total_amount=" + amount + "&subject=敬老卡办卡费用");
        order.put("paid", false);
        ORDERS.put(id, order);
        JSONObject reply = CardBackend.result(0, "成功");
        reply.put("Id_TradeAppPayRequest", id);
        reply.put("TradeAppPayRequest", order.getString("TradeAppPayRequest"));
        return reply;
    }

    /** 9509: the payment state of a fee order of the ID number */
    private static JSONObject payResult(JSONObject params) {
        JSONObject order = ORDERS.get(params.getString("Id_TradeAppPayRequest"));
        if (order == null || !order.getString("ID_number").equalsIgnoreCase(String.valueOf(params.getString("ID_number")))) {
            return CardBackend.result(43, "未查询到支付订单");
        }
        if (!order.getBooleanValue("paid")) {
            return CardBackend.result(44, "订单未支付");
        }
        JSONObject reply = CardBackend.result(0, "支付成功");
        reply.put("Id_TradeAppPayRequest", order.getString("Id_TradeAppPayRequest"));
        reply.put("TradeAppPayRequest", order.getString("TradeAppPayRequest"));
        return reply;
    }

    /** 5003: the application of a paid fee order; the applicant must be 60 or over */
    private static JSONObject apply(JSONObject params) {
        JSONObject order = ORDERS.get(params.getString("Id_TradeAppPayRequest"));
        if (order == null || !order.getBooleanValue("paid")) {
            return CardBackend.result(44, "订单未支付");
        }
        if (order.containsKey("Askno")) {
            return CardBackend.result(45, "该订单已提交申办");
        }
        String idNumber = params.getString("ID_number");
        if (isEmpty(params.getString("user_name")) || isEmpty(idNumber) || idNumber.length() != 18
                || isEmpty(params.getString("RecvInfo"))) {
            return CardBackend.result(12, "申办信息不完整");
        }
        if (age(idNumber) < 60) {
            return CardBackend.result(46, "申办人未满60周岁");
        }
        int card = parseInt(params.getString("Card_fee"));
        int express = "1".equals(params.getString("recv_mode")) ? parseInt(params.getString("Express_fee")) : 0;
        if (card != fees.getIntValue("card_fee") || card + express != parseInt(order.getString("Trans_amount"))) {
            return CardBackend.result(41, "支付金额与办卡费用不符");
        }
        String time = isEmpty(params.getString("trans_time")) ? now() : params.getString("trans_time");
        JSONObject application = new JSONObject(new LinkedHashMap<String, Object>());
        application.put("Askno", "JL" + time + String.format("%03d", APPLICATIONS.size() + 1));
        application.put("user_name", params.getString("user_name"));
        application.put("tel_number", params.getString("tel_number"));
        application.put("ID_number", idNumber);
        application.put("recv_mode", params.getString("recv_mode"));
        application.put("RecvInfo", params.getString("RecvInfo"));
        application.put("Card_fee", String.valueOf(card));
        application.put("Express_fee", String.valueOf(express));
        application.put("Trans_amount", order.getString("Trans_amount"));
        application.put("payment_mode", order.getString("payment_mode"));
        application.put("trans_time", time);
        application.put("Status", "0");
        application.put("ExpressBill", "");
        APPLICATIONS.add(application);
        order.put("Askno", application.getString("Askno"));
        JSONObject reply = CardBackend.result(0, "申办成功");
        reply.put("Askno", application.getString("Askno"));
        return reply;
    }

    /** 5004: the newest application of the phone */
    private static JSONObject application(JSONObject params) {
        JSONObject newest = null;
        for (JSONObject application : APPLICATIONS) {
            if (application.getString("tel_number").equals(params.getString("tel_number"))
                    && (newest == null || application.getString("trans_time").compareTo(newest.getString("trans_time")) >= 0)) {
                newest = application;
            }
        }
        if (newest == null) {
            return CardBackend.result(50, "未查询到申办信息");
        }
        JSONObject reply = CardBackend.result(0, "成功");
        reply.put("askinfo", newest);
        return reply;
    }

    /** 5005: cancels the phone's application of that Askno while it is only submitted (0 → 3) */
    private static JSONObject cancel(JSONObject params) {
        for (JSONObject application : APPLICATIONS) {
            if (application.getString("Askno").equals(params.getString("Askno"))
                    && application.getString("tel_number").equals(params.getString("tel_number"))) {
                if (!"0".equals(application.getString("Status"))) {
                    return CardBackend.result(52, "该申办当前状态不可撤销");
                }
                application.put("Status", "3");
                JSONObject reply = CardBackend.result(0, "撤销成功");
                reply.put("askinfo", application);
                return reply;
            }
        }
        return CardBackend.result(51, "未查询到该申办");
    }

    /** 5007: may this free card of the ID number's account be verified online (it expires this year or before) */
    private static JSONObject verificationCheck(JSONObject params) {
        JSONObject card = activeCard(params.getString("ID_number"), params.getString("Card_FaceNumber"));
        if (card == null) {
            return CardBackend.result(60, "该卡不属于此身份证号");
        }
        String type = params.getString("card_type");
        if (!"54".equals(type) && !"72".equals(type) || !type.equals(card.getString("card_type"))) {
            return CardBackend.result(61, "只支持免费卡网上审验");
        }
        String valid = digits(params.getString("card_ValidDate"));
        if (valid.length() < 8) {
            return CardBackend.result(62, "卡片有效期无法识别");
        }
        if (Integer.parseInt(valid.substring(0, 4)) > Calendar.getInstance().get(Calendar.YEAR)) {
            return CardBackend.result(63, "该卡未到审验时间");
        }
        return CardBackend.result(0, "核验通过");
    }

    /** 5006: the new validity (end of the next year) and its write MAC over the card's serial and random */
    private static JSONObject verificationMac(JSONObject params) {
        JSONObject card = activeCard(params.getString("ID_number"), params.getString("Card_FaceNumber"));
        if (card == null) {
            return CardBackend.result(60, "该卡不属于此身份证号");
        }
        String valid = digits(params.getString("expireDate"));
        if (valid.length() < 8 || isEmpty(params.getString("random")) || isEmpty(params.getString("appsnr"))) {
            return CardBackend.result(12, "审验信息不完整");
        }
        int year = Math.max(Integer.parseInt(valid.substring(0, 4)), Calendar.getInstance().get(Calendar.YEAR)) + 1;
        String expireDate = year + "1231";
        byte[] mac;
        try {
            mac = MessageDigest.getInstance("SHA-256").digest((params.getString("appsnr") + params.getString("random")
                    + expireDate).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return CardBackend.result(11, "MAC 计算失败");
        }
        card.put("ValidDate", expireDate);
        JSONObject reply = CardBackend.result(0, "成功");
        reply.put("MAC", Base64.getEncoder().encodeToString(new byte[]{mac[0], mac[1], mac[2], mac[3]}));
        reply.put("expireDate", expireDate);
        return reply;
    }

    /** 5008: the fees in fen, the processing days and the pickup sites */
    private static JSONObject feesAndSites() {
        JSONObject reply = CardBackend.result(0, "成功");
        reply.put("Card_fee", fees.getString("card_fee"));
        reply.put("Express_fee", fees.getString("express_fee"));
        reply.put("ProcessTime", fees.getString("process_time"));
        reply.put("SiteList", sites);
        return reply;
    }

    /** 9901: keeps the face photo of the ID number and phone (replacing an earlier one) for face riding */
    private static JSONObject uploadFace(JSONObject params) {
        String idNumber = params.getString("ID_number");
        String tel = params.getString("tel_number");
        String image = params.getString("IDcard_imgbuf");
        if (isEmpty(params.getString("user_name")) || isEmpty(idNumber) || isEmpty(tel) || isEmpty(image)) {
            return CardBackend.result(12, "人脸信息不完整");
        }
        for (Object o : faces) {
            JSONObject face = (JSONObject) o;
            if (face.getString("id_number").equals(idNumber) && face.getString("tel_number").equals(tel)) {
                face.put("idcard_imgbuf", image);
                return CardBackend.result(0, "开通成功");
            }
        }
        JSONObject face = new JSONObject(new LinkedHashMap<String, Object>());
        face.put("id_number", idNumber);
        face.put("tel_number", tel);
        face.put("idcard_imgbuf", image);
        faces.add(face);
        return CardBackend.result(0, "开通成功");
    }

    /** the card in use (status 02) of that face number in the account of the ID number */
    private static JSONObject activeCard(String idNumber, String faceNumber) {
        for (JSONObject account : ACCOUNTS.values()) {
            if (account.getString("id_number").equalsIgnoreCase(String.valueOf(idNumber))) {
                for (Object o : account.getJSONArray("CardList")) {
                    JSONObject card = (JSONObject) o;
                    if (card.getString("Card_FaceNumber").equals(faceNumber) && "02".equals(card.getString("Status"))) {
                        return card;
                    }
                }
            }
        }
        return null;
    }

    private static int age(String idNumber) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyyMMdd").parse(idNumber.substring(6, 14)));
        } catch (Exception e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
