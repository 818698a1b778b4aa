// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (not served by any
// registry): a line through points. Nothing is drawn, so width and colour change nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** The line's points (mapapi.overlayutil reads them for zoomToSpan). */
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    Overlay create() {
        // A plain Overlay here; the SDK gives a Polyline.
        return new Overlay();
    }
}
