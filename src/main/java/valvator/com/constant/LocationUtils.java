/*
 * Creates a Baidu location client, moves a Baidu map, measures distance, labels zoom levels and
 * converts coordinates between WGS-84, GCJ-02 and BD-09. Conversions chain through GCJ-02.
 * getLatLng adds the delta offset, then applies the BD-09 transform; getGPSLatLng and
 * bd09_To_gps84 undo those steps in reverse order. Every double[] here holds {latitude,
 * longitude}.
 */
package valvator.com.constant;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 代码作用：定位与坐标转换工具类
 * 服务器与 GPS 使用 WGS-84 坐标，百度地图使用 BD-09 坐标
 */
public class LocationUtils {

    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 初始化百度定位（百度经纬度坐标），由调用者 start
     *
     * @param scanSpan 定位间隔（毫秒）
     */
    public static LocationClient initBDLocation(Context context, BDLocationListener listener, int scanSpan) {
        // Uses the application context so the client keeps no reference to a short-lived Context.
        // The caller must still call start.
        LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // "bd09ll" asks for results already in BD-09 latitude and longitude, so they can be shown
        // on the Baidu map without conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        return client;
    }

    /**
     * 定位结果转为地图“我的位置”数据
     */
    public static MyLocationData getLocationData(BDLocation location) {
        // Only latitude and longitude are copied; accuracy and direction keep the builder
        // defaults.
        return new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
    }

    /**
     * 地图移动到指定中心点；zoom 小于 0 时保持当前缩放级别
     */
    public static void setUserMapCenter(double lat, double lng, float zoom, BaiduMap baiduMap) {
        // A negative zoom reuses the map's current level, so -1 only recentres the map.
        float level = zoom < 0 ? baiduMap.getMapStatus().zoom : zoom;
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(level).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * GPS（WGS-84）坐标转百度坐标
     */
    public static LatLng getLatLng(LatLng gps) {
        double[] gcj = gps84_To_gcj02(gps.latitude, gps.longitude);
        double[] bd = gcj02_To_bd09(gcj[0], gcj[1]);
        return new LatLng(bd[0], bd[1]);
    }

    /**
     * 百度坐标转 GPS（WGS-84）坐标
     */
    public static LatLng getGPSLatLng(LatLng bd) {
        double[] gps = bd09_To_gps84(bd.latitude, bd.longitude);
        return new LatLng(gps[0], gps[1]);
    }

    /**
     * 百度坐标转 GPS 坐标，返回 {纬度, 经度}
     */
    public static double[] bd09_To_gps84(double lat, double lon) {
        double[] gcj = bd09_To_gcj02(lat, lon);
        return gcj02_To_gps84(gcj[0], gcj[1]);
    }

    /**
     * 两点间距离（米）
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Each point is passed longitude first, then latitude.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula for the central angle in radians; multiplying it by EARTH_RADIUS gives
        // meters.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounded to whole meters. For example, two points one degree of latitude apart give
        // 0.0174533 × 6378137, which rounds to 111319.
        return Math.round(s * EARTH_RADIUS);
    }

    /**
     * 地图缩放级别对应的比例尺，没有对应时返回 null
     */
    public static String getScal(long zoom) {
        String[] scales = {"2000公里", "1000公里", "500公里", "200公里", "100公里", "50公里", "25公里",
                "20公里", "10公里", "5公里", "2公里", "1公里", "500米", "200米", "100米", "50米", "20米",
                "10米", "5米"};
        // Zoom 3 maps to index 0 ("2000公里") and zoom 21 to the last entry ("5米"). Any zoom outside
        // 3 to 21 returns null.
        int index = (int) zoom - 3;
        if (index < 0 || index >= scales.length) {
            return null;
        }
        return scales[index];
    }

    private static double[] gps84_To_gcj02(double lat, double lon) {
        double[] d = delta(lat, lon);
        return new double[]{lat + d[0], lon + d[1]};
    }

    private static double[] gcj02_To_gps84(double lat, double lon) {
        // Subtracts the offset evaluated at the GCJ-02 point rather than at the unknown WGS-84
        // one, so this reverses gps84_To_gcj02 only approximately.
        double[] d = delta(lat, lon);
        return new double[]{lat - d[0], lon - d[1]};
    }

    private static double[] gcj02_To_bd09(double lat, double lon) {
        // Treats (lon, lat) as a point in the plane. z is its distance from the origin and theta
        // its angle; each is nudged by a small term, then the point is converted back and fixed
        // shifts are added.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double[] bd09_To_gcj02(double lat, double lon) {
        // Removes the fixed shifts first, then subtracts nudges computed from the shifted point:
        // the reverse order of gcj02_To_bd09.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** WGS-84 与 GCJ-02 的偏移量 {纬度, 经度} */
    private static double[] delta(double lat, double lon) {
        // Both polynomials are evaluated at the position relative to longitude 105 and latitude
        // 35.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The raw values are then divided by latitude-dependent factors built from A and EE, which
        // gives the offsets in degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
