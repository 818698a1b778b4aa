// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (not served by any
// registry): what BaiduMap.addOverlay makes an Overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
