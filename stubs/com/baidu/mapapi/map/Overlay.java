// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (not served by any registry): a
// thing added to a BaiduMap; remove() takes it off again.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
