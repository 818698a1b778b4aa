// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection (not served by any registry):
// a plain linear projection between the map view's pixels and the box the map shows, centred on
// the map status's target; at zoom z one pixel is 360 / (256 * 2^z) degrees either way. It always
// follows the map's current status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * One scale for both axes; the SDK's Mercator map stretches latitude.
     */
    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** The zoom at which one pixel is the given number of degrees. */
    static double zoomFor(double degreesPerPixel) {
        return Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2);
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double dpp = degreesPerPixel(status.zoom);
        return new LatLng(status.target.latitude - (point.y - map.height() / 2.0) * dpp,
                status.target.longitude + (point.x - map.width() / 2.0) * dpp);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double dpp = degreesPerPixel(status.zoom);
        return new Point((int) Math.round(map.width() / 2.0 + (latLng.longitude - status.target.longitude) / dpp),
                (int) Math.round(map.height() / 2.0 - (latLng.latitude - status.target.latitude) / dpp));
    }
}
