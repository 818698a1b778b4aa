// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (not served by any
// registry): what a Marker is made from. Nothing is drawn, so anchor, flat and perspective change
// nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private boolean visible = true;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /** Markers are shown in perspective unless told otherwise, and nothing here tells otherwise. */
    public boolean isPerspective() {
        return true;
    }

    /** The marker's position (mapapi.overlayutil reads it for zoomToSpan). */
    public LatLng getPosition() {
        return position;
    }

    @Override
    Overlay create() {
        return new Marker(position, icon, extraInfo, visible, zIndex);
    }
}
