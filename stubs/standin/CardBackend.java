package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import valvator.com.rzcard.util.Des3Utils;

/**
 * Stand-in for the city-card SOAP 1.1 service, http://HOST:9000/OneCardService.svc (RemoteService →
 * SoapRequest). The request body RiZhaoOneCardService (http://tempuri.org/) holds trans_type and
 * strRcvMessage, the params JSON 3DES-ECB encrypted and Base64 encoded (Des3Utils); the reply's
 * RiZhaoOneCardServiceResponse holds RiZhaoOneCardServiceResult and strSendMessage, the reply JSON
 * encrypted the same way, always with Iresult (0 success) and Msg. Serves the notices (9002), the
 * virtual card account of a phone (9000), the face-riding record (9902) and the real-name
 * registration of a virtual account (1001). Seeded from card.json.
 */
public final class CardBackend {
    /** the key SoapRequest and RemoteService use */
    private static final String KEY = "YOUR_3DES_KEY_PLACEHOLDER";
    private static JSONArray notices;
    /** virtual accounts by phone number */
    private static final Map<String, JSONObject> ACCOUNTS = new LinkedHashMap<>();
    private static JSONArray faces;

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("card.json"));
        notices = seed.getJSONArray("notices");
        ACCOUNTS.clear();
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            ACCOUNTS.put(account.getString("tel_number"), account);
        }
        faces = seed.getJSONArray("faces");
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
        account.put("Accbalance", "0.00");
        account.put("op_time", isEmpty(time) ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : time);
        account.put("order_no", params.getString("order_no"));
        ACCOUNTS.put(tel, account);
        return result(0, "注册成功");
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
