// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not served by any
// registry). LocationClient reads the scan span and whether an address is wanted; the stand-in has
// one position source (see LocationClient), so mode, GPS, coordinate type, cache, priority and
// product name change nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }

    /** Milliseconds between two positions; below 1000 the client locates once a start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setProdName(String prodName) {
    }
}
