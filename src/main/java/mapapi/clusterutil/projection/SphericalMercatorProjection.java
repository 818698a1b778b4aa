/*
 * Converts between latitude/longitude and flat Mercator coordinates scaled to a square world whose
 * side is mWorldWidth; toPoint and toLatLng invert each other.
 */
package mapapi.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

/**
 * Spherical Mercator projection between LatLng and world coordinates.
 */
public class SphericalMercatorProjection {

    final double mWorldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.mWorldWidth = worldWidth;
    }

    /**
     * 经纬度转换成投影坐标
     *
     * @param latLng 经纬度
     * @return 投影坐标
     */
    public Point toPoint(LatLng latLng) {
        // Longitude maps linearly: -180 gives 0, 0 gives 0.5 and 90 gives 0.75, before scaling by
        // the world width.
        double x = latLng.longitude / 360 + .5;
        double latRad = Math.toRadians(latLng.latitude);
        double sinLatitude = Math.sin(latRad);
        // y grows southward: the equator gives 0.5 and northern latitudes give less, while values
        // near the poles grow without bound.
        double y = 0.5 * Math.log((1 + sinLatitude) / (1 - sinLatitude)) / -(2 * Math.PI) + .5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    /**
     * 投影坐标转换成经纬度
     *
     * @param point 投影坐标
     * @return 经纬度
     */
    public LatLng toLatLng(Point point) {
        double xPixel = point.x;
        double yPixel = point.y;

        double x = xPixel / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = 0.5 - (yPixel / mWorldWidth);
        double lat = 90 - (360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI);

        return new LatLng(lat, lng);
    }
}
