package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SMS gateway (GET http://HOST/OpenPlatform/OpenApi, m = phone, c = text), which
 * keeps every message sent, and for the phone-owner check (GET http://HOST/efficient/cellphone with
 * idCard, mobile, realName), which answers from the known phone owners of sms.json:
 * VerificationResult 1 when the three belong together, -1 when the phone's owner is another,
 * 0 when the phone is unknown.
 */
public final class SmsBackend {
    private static JSONArray owners;
    /** every message sent: {m, c} in order */
    private static final List<JSONObject> SENT = new ArrayList<>();

    public static void install() throws IOException {
        owners = JSON.parseObject(StandInServer.data("sms.json")).getJSONArray("owners");
        SENT.clear();
        StandInServer.route("/OpenPlatform/OpenApi", SmsBackend::send);
        StandInServer.route("/efficient/cellphone", SmsBackend::check);
    }

    /** The text of the last message sent to the phone, or null: the code the app sent by SMS. */
    public static synchronized String lastMessage(String phone) {
        for (int i = SENT.size() - 1; i >= 0; i--) {
            if (SENT.get(i).getString("m").equals(phone)) {
                return SENT.get(i).getString("c");
            }
        }
        return null;
    }

    private static synchronized StandInServer.Response send(StandInServer.Request request) {
        String phone = request.param("m");
        String text = request.param("c");
        JSONObject reply = new JSONObject();
        if (phone == null || phone.isEmpty() || text == null || text.isEmpty()) {
            reply.put("result", "0");
            reply.put("msg", "缺少手机号或内容");
            return StandInServer.Response.json(reply.toJSONString());
        }
        JSONObject message = new JSONObject();
        message.put("m", phone);
        message.put("c", text);
        SENT.add(message);
        reply.put("result", "1");
        return StandInServer.Response.json(reply.toJSONString());
    }

    private static synchronized StandInServer.Response check(StandInServer.Request request) {
        String idCard = request.param("idCard");
        String mobile = request.param("mobile");
        String realName = request.param("realName");
        JSONObject reply = new JSONObject();
        if (isEmpty(idCard) || isEmpty(mobile) || isEmpty(realName)) {
            reply.put("error_code", 10001);
            reply.put("reason", "参数不完整");
            return StandInServer.Response.json(reply.toJSONString());
        }
        String verification = "0";
        for (Object o : owners) {
            JSONObject owner = (JSONObject) o;
            if (owner.getString("mobile").equals(mobile)) {
                verification = owner.getString("idCard").equalsIgnoreCase(idCard)
                        && owner.getString("realName").equals(realName) ? "1" : "-1";
            }
        }
        JSONObject result = new JSONObject();
        result.put("CardNo", idCard);
        result.put("Name", realName);
        result.put("Mobile", mobile);
        result.put("VerificationResult", verification);
        reply.put("error_code", 0);
        reply.put("reason", "成功");
        reply.put("result", result);
        return StandInServer.Response.json(reply.toJSONString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
