// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (not served by any registry): a
// point on the map with an icon and the caller's extra data. Nothing is drawn; a tap on the map
// view near a visible marker goes to the map's OnMarkerClickListener (see BaiduMap).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private boolean visible;
    final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo, boolean visible, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
        this.visible = visible;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isVisible() {
        return visible;
    }

    /** Taps are measured from the position itself, so the anchor changes nothing here. */
    public void setAnchor(float anchorX, float anchorY) {
    }
}
