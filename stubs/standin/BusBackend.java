package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the bus server, http://HOST:8900/bus/ + method (HttpUtil.busHttpPost, POST form):
 * line and station search, the routes through a station, a route direction's stops, its live buses,
 * the stations near a position and transfer plans. Every answer is {state, errmsg, data}; state "0"
 * is a failure with its reason in errmsg. Seeded from bus.json: stations (WGS-84, as the app's
 * server coordinates are) and lines, each with two directions (its stations in order, then
 * reversed), first and last times, the interval in minutes and the speed in km/h. Buses leave each
 * end every interval from the first to the last time (a last time before the first runs past
 * midnight; 00:00 to 23:59 runs round the clock) and move along the line at that speed, placed from
 * the time of day.
 */
public final class BusBackend {
    private static final String BASE = "/bus/";
    /** stations by name: {name, lat, lng} */
    private static final Map<String, JSONObject> STATIONS = new LinkedHashMap<>();
    /** route directions by route id */
    private static final Map<String, Direction> DIRECTIONS = new LinkedHashMap<>();
    private static double walkRadius;
    private static double nearbyRadius;

    /** one direction of a line */
    private static final class Direction {
        String routeId, routeName, otherRouteId;
        List<String> stations;
        int first, last, interval, speed;

        String explain() {
            return stations.get(0) + "→" + stations.get(stations.size() - 1);
        }
    }

    public static void install() throws IOException {
        JSONObject seed = JSON.parseObject(StandInServer.data("bus.json"));
        STATIONS.clear();
        DIRECTIONS.clear();
        walkRadius = seed.getDoubleValue("walkRadius");
        nearbyRadius = seed.getDoubleValue("nearbyRadius");
        for (Object o : seed.getJSONArray("stations")) {
            JSONObject station = (JSONObject) o;
            STATIONS.put(station.getString("name"), station);
        }
        for (Object o : seed.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            List<String> ids = line.getJSONArray("routeIds").toJavaList(String.class);
            List<String> stations = line.getJSONArray("stations").toJavaList(String.class);
            for (int d = 0; d < 2; d++) {
                Direction dir = new Direction();
                dir.routeId = ids.get(d);
                dir.otherRouteId = ids.get(1 - d);
                dir.routeName = line.getString("routeName");
                dir.stations = new ArrayList<>(stations);
                if (d == 1) {
                    java.util.Collections.reverse(dir.stations);
                }
                dir.first = minutes(line.getString("firstTime"));
                dir.last = minutes(line.getString("lastTime"));
                dir.interval = line.getIntValue("interval");
                dir.speed = line.getIntValue("speed");
                DIRECTIONS.put(dir.routeId, dir);
            }
        }
        StandInServer.route(BASE + "queryRouteName", BusBackend::queryRouteName);
        StandInServer.route(BASE + "queryPointName", BusBackend::queryPointName);
        StandInServer.route(BASE + "getAllRoute", BusBackend::getAllRoute);
        StandInServer.route(BASE + "getAllPoint", BusBackend::getAllPoint);
        StandInServer.route(BASE + "getRealTimeInfo", BusBackend::getRealTimeInfo);
        StandInServer.route(BASE + "getNearbyPoints", BusBackend::getNearbyPoints);
        StandInServer.route(BASE + "getTransferRoute", BusBackend::getTransferRoute);
    }

    /** both directions of each line whose name holds routeKeyword: [{routeName, pointExplain, routeId}] */
    private static synchronized StandInServer.Response queryRouteName(StandInServer.Request request) {
        String keyword = trim(request.param("routeKeyword"));
        if (keyword.isEmpty()) {
            return fail("请输入线路名称");
        }
        JSONArray data = new JSONArray();
        for (Direction dir : DIRECTIONS.values()) {
            if (dir.routeName.toUpperCase().contains(keyword.toUpperCase())) {
                data.add(routeRow(dir));
            }
        }
        return data.isEmpty() ? fail("没有找到包含“" + keyword + "”的线路") : ok(data);
    }

    /** the stations whose name holds pointKeyword: [{pointName, pointId}] */
    private static synchronized StandInServer.Response queryPointName(StandInServer.Request request) {
        String keyword = trim(request.param("pointKeyword"));
        if (keyword.isEmpty()) {
            return fail("请输入站点名称");
        }
        JSONArray data = new JSONArray();
        int id = 0;
        for (String name : STATIONS.keySet()) {
            id++;
            if (name.contains(keyword)) {
                JSONObject row = new JSONObject();
                row.put("pointName", name);
                row.put("pointId", String.valueOf(id));
                data.add(row);
            }
        }
        return data.isEmpty() ? fail("没有找到包含“" + keyword + "”的站点") : ok(data);
    }

    /** every route direction through the station pointName: [{routeName, pointExplain, routeId}] */
    private static synchronized StandInServer.Response getAllRoute(StandInServer.Request request) {
        String name = trim(request.param("pointName"));
        if (!STATIONS.containsKey(name)) {
            return fail("站点“" + name + "”不存在");
        }
        JSONArray data = new JSONArray();
        for (Direction dir : DIRECTIONS.values()) {
            if (dir.stations.contains(name)) {
                data.add(routeRow(dir));
            }
        }
        return ok(data);
    }

    /** the direction routeId: times, its stops in order and the reverse direction */
    private static synchronized StandInServer.Response getAllPoint(StandInServer.Request request) {
        Direction dir = DIRECTIONS.get(request.param("routeId"));
        if (dir == null) {
            return fail("线路不存在");
        }
        JSONObject data = new JSONObject();
        data.put("routeName", dir.routeName);
        data.put("firstTime", time(dir.first));
        data.put("lastTime", time(dir.last));
        data.put("interval", dir.interval + "分钟");
        data.put("pointCount", String.valueOf(dir.stations.size()));
        JSONArray points = new JSONArray();
        for (String name : dir.stations) {
            JSONObject station = STATIONS.get(name);
            JSONObject point = new JSONObject();
            point.put("name", name);
            point.put("lat", station.getString("lat"));
            point.put("lng", station.getString("lng"));
            points.add(point);
        }
        data.put("points", points);
        Direction other = DIRECTIONS.get(dir.otherRouteId);
        data.put("otherRouteId", other.routeId);
        data.put("otherPointExplain", other.routeName + " 开往" + other.stations.get(other.stations.size() - 1));
        return ok(data);
    }

    /**
     * the buses of routeId on the way now, first the one nearest its end: [{busType, gpsDir,
     * gpsSpeed, lat, lng, licensePlateNum}]; none outside the service time
     */
    private static synchronized StandInServer.Response getRealTimeInfo(StandInServer.Request request) {
        Direction dir = DIRECTIONS.get(request.param("routeId"));
        if (dir == null) {
            return fail("线路不存在");
        }
        LocalTime now = LocalTime.now();
        double nowMinutes = now.toSecondOfDay() / 60.0;
        double length = length(dir.stations);
        double metresPerMinute = dir.speed * 1000 / 60.0;
        int span = Math.floorMod(dir.last - dir.first, 1440);
        JSONArray data = new JSONArray();
        for (int k = 0; k * dir.interval <= span; k++) {
            double travelled = ((nowMinutes - dir.first - k * dir.interval) % 1440 + 1440) % 1440 * metresPerMinute;
            if (travelled > length) {
                continue;
            }
            double[] place = along(dir.stations, travelled);
            JSONObject bus = new JSONObject();
            bus.put("busType", "1");
            bus.put("gpsDir", String.valueOf(Math.round(place[2])));
            bus.put("gpsSpeed", String.valueOf(dir.speed));
            bus.put("lat", String.format("%.6f", place[0]));
            bus.put("lng", String.format("%.6f", place[1]));
            bus.put("licensePlateNum", String.format("鲁A%s%02d", dir.routeId, k % 100));
            data.add(bus);
        }
        if (data.isEmpty()) {
            return fail(dir.routeName + "当前无运营车辆（首班" + time(dir.first) + "，末班" + time(dir.last) + "）");
        }
        return ok(data);
    }

    /**
     * the stations within nearbyRadius of (locationLat, locationLng), nearest first: [{pointName,
     * distance (m), pointLat, pointLng, routeList [{routeName}]}]
     */
    private static synchronized StandInServer.Response getNearbyPoints(StandInServer.Request request) {
        double lat, lng;
        try {
            lat = Double.parseDouble(request.param("locationLat"));
            lng = Double.parseDouble(request.param("locationLng"));
        } catch (RuntimeException e) {
            return fail("无法获取当前位置");
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject station : STATIONS.values()) {
            double distance = distance(lat, lng, station.getDoubleValue("lat"), station.getDoubleValue("lng"));
            if (distance <= nearbyRadius) {
                JSONObject row = new JSONObject(true);
                row.put("pointName", station.getString("name"));
                row.put("distance", String.valueOf(Math.round(distance)));
                row.put("pointLat", station.getString("lat"));
                row.put("pointLng", station.getString("lng"));
                Set<String> names = new LinkedHashSet<>();
                for (Direction dir : DIRECTIONS.values()) {
                    if (dir.stations.contains(station.getString("name"))) {
                        names.add(dir.routeName);
                    }
                }
                JSONArray routes = new JSONArray();
                for (String name : names) {
                    JSONObject route = new JSONObject();
                    route.put("routeName", name);
                    routes.add(route);
                }
                row.put("routeList", routes);
                near.add(row);
            }
        }
        if (near.isEmpty()) {
            return fail("附近" + Math.round(nearbyRadius) + "米内没有公交站点");
        }
        near.sort(Comparator.comparingLong(row -> row.getLongValue("distance")));
        return ok(new JSONArray(new ArrayList<>(near)));
    }

    /**
     * plans from startPointName to stopPointName over the seeded lines, at most three buses, with
     * walks of up to walkRadius between buses and at the end; transferType 0 fewest stops, 1 fewest
     * transfers, 2 shortest distance: [{totalDistance (km), transferRoute, transferPlan [{tripType (0
     * start, 1 walk, 2 bus, 3 end), explain, lat, lng}]}], the best five with different lines
     */
    private static synchronized StandInServer.Response getTransferRoute(StandInServer.Request request) {
        String start = trim(request.param("startPointName"));
        String end = trim(request.param("stopPointName"));
        String type = trim(request.param("transferType"));
        if (start.isEmpty() || end.isEmpty()) {
            return fail("请设置起点和终点");
        }
        if (!STATIONS.containsKey(start)) {
            return fail("没有找到起点“" + start + "”");
        }
        if (!STATIONS.containsKey(end)) {
            return fail("没有找到终点“" + end + "”");
        }
        if (start.equals(end)) {
            return fail("起点和终点相同");
        }
        List<Plan> plans = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Set<String> visited = new HashSet<>();
        visited.add(start);
        search(start, end, new ArrayList<>(), visited, plans, seen);
        if (plans.isEmpty()) {
            return fail("没有找到从" + start + "到" + end + "的换乘方案");
        }
        Comparator<Plan> order;
        if ("1".equals(type)) {
            order = Comparator.<Plan>comparingInt(p -> p.buses().size()).thenComparingInt(Plan::stops).thenComparingDouble(Plan::distance);
        } else if ("2".equals(type)) {
            order = Comparator.<Plan>comparingDouble(Plan::distance).thenComparingInt(Plan::stops);
        } else {
            order = Comparator.<Plan>comparingInt(Plan::stops).thenComparingInt(p -> p.buses().size()).thenComparingDouble(Plan::distance);
        }
        plans.sort(order);
        // the best plan of each sequence of lines, the best five
        JSONArray data = new JSONArray();
        Set<String> routes = new HashSet<>();
        for (Plan plan : plans) {
            JSONObject row = plan.toJson(start, end);
            if (data.size() < 5 && routes.add(row.getString("transferRoute"))) {
                data.add(row);
            }
        }
        return ok(data);
    }

    /** one step of a plan: a bus from stations[from] to stations[to] of dir, or a walk (dir null) */
    private static final class Step {
        Direction dir;
        int from, to;
        String walkFrom, walkTo;

        int stops() {
            return dir == null ? 0 : to - from;
        }

        double distance() {
            return dir == null ? BusBackend.distance(walkFrom, walkTo) : length(dir.stations.subList(from, to + 1));
        }
    }

    private static final class Plan {
        final List<Step> steps;

        Plan(List<Step> steps) {
            this.steps = new ArrayList<>(steps);
        }

        List<Step> buses() {
            List<Step> buses = new ArrayList<>();
            for (Step step : steps) {
                if (step.dir != null) {
                    buses.add(step);
                }
            }
            return buses;
        }

        int stops() {
            return steps.stream().mapToInt(Step::stops).sum();
        }

        double distance() {
            return steps.stream().mapToDouble(Step::distance).sum();
        }

        String key() {
            StringBuilder key = new StringBuilder();
            for (Step step : steps) {
                key.append(step.dir == null ? "walk" + step.walkTo : step.dir.routeId + ":" + step.from + "-" + step.to).append(';');
            }
            return key.toString();
        }

        JSONObject toJson(String start, String end) {
            JSONArray plan = new JSONArray();
            plan.add(planPoint("0", start, start));
            List<String> route = new ArrayList<>();
            for (Step step : steps) {
                if (step.dir == null) {
                    plan.add(planPoint("1", "步行约" + Math.round(step.distance()) + "米到达" + step.walkTo, step.walkFrom));
                } else {
                    String board = step.dir.stations.get(step.from);
                    String alight = step.dir.stations.get(step.to);
                    String last = step.dir.stations.get(step.dir.stations.size() - 1);
                    plan.add(planPoint("2", "在" + board + "乘坐" + step.dir.routeName + "（开往" + last + "方向），经过"
                            + step.stops() + "站，到达" + alight, board));
                    route.add(step.dir.routeName);
                }
            }
            plan.add(planPoint("3", end, end));
            JSONObject row = new JSONObject(true);
            row.put("totalDistance", String.format("%.1f", distance() / 1000));
            row.put("transferRoute", String.join("-->", route));
            row.put("transferPlan", plan);
            return row;
        }
    }

    /** adds to plans every way on from station at, with the steps taken so far */
    private static void search(String at, String end, List<Step> steps, Set<String> visited, List<Plan> plans, Set<String> seen) {
        boolean lastIsBus = !steps.isEmpty() && steps.get(steps.size() - 1).dir != null;
        if (lastIsBus && at.equals(end)) {
            add(new Plan(steps), plans, seen);
            return;
        }
        if (lastIsBus && distance(at, end) <= walkRadius) {
            Step walk = new Step();
            walk.walkFrom = at;
            walk.walkTo = end;
            steps.add(walk);
            add(new Plan(steps), plans, seen);
            steps.remove(steps.size() - 1);
        }
        Plan sofar = new Plan(steps);
        if (sofar.buses().size() == 3) {
            return;
        }
        if (lastIsBus) {
            // a walk to another station before the next bus
            for (String other : STATIONS.keySet()) {
                if (!visited.contains(other) && distance(at, other) <= walkRadius) {
                    Step walk = new Step();
                    walk.walkFrom = at;
                    walk.walkTo = other;
                    steps.add(walk);
                    visited.add(other);
                    rideFrom(other, end, steps, visited, plans, seen);
                    visited.remove(other);
                    steps.remove(steps.size() - 1);
                }
            }
        }
        rideFrom(at, end, steps, visited, plans, seen);
    }

    /** every bus ride from station at on a line not taken yet, then on from where it stops */
    private static void rideFrom(String at, String end, List<Step> steps, Set<String> visited, List<Plan> plans, Set<String> seen) {
        Set<String> taken = new HashSet<>();
        for (Step step : steps) {
            if (step.dir != null) {
                taken.add(step.dir.routeName);
            }
        }
        for (Direction dir : DIRECTIONS.values()) {
            int from = dir.stations.indexOf(at);
            if (from < 0 || taken.contains(dir.routeName)) {
                continue;
            }
            for (int to = from + 1; to < dir.stations.size(); to++) {
                String stop = dir.stations.get(to);
                if (visited.contains(stop)) {
                    break;
                }
                Step ride = new Step();
                ride.dir = dir;
                ride.from = from;
                ride.to = to;
                steps.add(ride);
                visited.add(stop);
                search(stop, end, steps, visited, plans, seen);
                visited.remove(stop);
                steps.remove(steps.size() - 1);
                if (stop.equals(end)) {
                    break;
                }
            }
        }
    }

    private static void add(Plan plan, List<Plan> plans, Set<String> seen) {
        if (seen.add(plan.key())) {
            plans.add(plan);
        }
    }

    private static JSONObject planPoint(String tripType, String explain, String stationName) {
        JSONObject station = STATIONS.get(stationName);
        JSONObject point = new JSONObject(true);
        point.put("tripType", tripType);
        point.put("explain", explain);
        point.put("lat", station.getString("lat"));
        point.put("lng", station.getString("lng"));
        return point;
    }

    private static JSONObject routeRow(Direction dir) {
        JSONObject row = new JSONObject(true);
        row.put("routeName", dir.routeName);
        row.put("pointExplain", dir.explain());
        row.put("routeId", dir.routeId);
        return row;
    }

    /** the length in metres of the way through these stations */
    private static double length(List<String> stations) {
        double length = 0;
        for (int i = 1; i < stations.size(); i++) {
            length += distance(stations.get(i - 1), stations.get(i));
        }
        return length;
    }

    /** {lat, lng, heading in degrees} of the point metres along the way through these stations */
    private static double[] along(List<String> stations, double metres) {
        for (int i = 1; i < stations.size(); i++) {
            JSONObject a = STATIONS.get(stations.get(i - 1));
            JSONObject b = STATIONS.get(stations.get(i));
            double segment = distance(stations.get(i - 1), stations.get(i));
            if (metres <= segment || i == stations.size() - 1) {
                double f = segment == 0 ? 0 : Math.min(1, metres / segment);
                double lat = a.getDoubleValue("lat") + f * (b.getDoubleValue("lat") - a.getDoubleValue("lat"));
                double lng = a.getDoubleValue("lng") + f * (b.getDoubleValue("lng") - a.getDoubleValue("lng"));
                double heading = Math.toDegrees(Math.atan2(b.getDoubleValue("lng") - a.getDoubleValue("lng"),
                        b.getDoubleValue("lat") - a.getDoubleValue("lat")));
                return new double[]{lat, lng, (heading + 360) % 360};
            }
            metres -= segment;
        }
        JSONObject only = STATIONS.get(stations.get(0));
        return new double[]{only.getDoubleValue("lat"), only.getDoubleValue("lng"), 0};
    }

    private static double distance(String a, String b) {
        JSONObject x = STATIONS.get(a);
        JSONObject y = STATIONS.get(b);
        return distance(x.getDoubleValue("lat"), x.getDoubleValue("lng"), y.getDoubleValue("lat"), y.getDoubleValue("lng"));
    }

    /** great-circle distance in metres */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static String time(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static StandInServer.Response ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("state", "1");
        reply.put("errmsg", "");
        reply.put("data", data);
        return StandInServer.Response.json(reply.toJSONString());
    }

    private static StandInServer.Response fail(String errmsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("state", "0");
        reply.put("errmsg", errmsg);
        return StandInServer.Response.json(reply.toJSONString());
    }
}
