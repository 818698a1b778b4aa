package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the parking server, http://HOST:8900/stop/ + action (HttpUtil.httpGet / httpDelete
 * with a query, stopHttpPost with a form): the members (shared from the charging log-in) and the
 * plates bound to each. Every answer is the envelope {message, code, data}; message "操作成功" with
 * code "0" is success. Seeded from parking.json.
 */
public final class ParkingBackend {
    private static final String BASE = "/stop/";
    private static final String OK = "操作成功";
    /** members by member id, each with its "plates" */
    private static final Map<String, JSONObject> MEMBERS = new LinkedHashMap<>();

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("parking.json"));
        MEMBERS.clear();
        for (Object o : seed.getJSONArray("members")) {
            JSONObject member = (JSONObject) o;
            MEMBERS.put(member.getString("memberId"), member);
        }
        StandInServer.route(BASE + "shareMember.do", ParkingBackend::shareMember);
        StandInServer.route(BASE + "queryMemberPlates.do", ParkingBackend::queryPlates);
        StandInServer.route(BASE + "addBindPlate.do", ParkingBackend::addPlate);
        StandInServer.route(BASE + "deleteBindPlate.do", ParkingBackend::deletePlate);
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
