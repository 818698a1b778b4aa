/*
 * Helpers for Baidu map overlays: one builds marker options with a position, an icon and a data
 * bundle, and the other removes each overlay from the map and then empties the given list.
 */
package valvator.com.constant;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 地图覆盖物工具类
 *
 */
public class OverLayUtils {

    /**
     * 构建Marker覆盖物对象
     *
     * @param latLng 坐标
     * @param bundle 存载数据的bundle
     * @param bd     bitmapDescripor
     * @return 创建好的Marker覆盖物对象
     */
    public static MarkerOptions getMarkerOptions(LatLng latLng, Bundle bundle,
                                                 BitmapDescriptor bd) {
        MarkerOptions oo;

        oo = new MarkerOptions().position(latLng).icon(bd).extraInfo(bundle);

        return oo;
    }

    /**
     * 自定义覆盖物的删除
     *
     * @param singleOverLay 自定义覆盖物集合
     */
    public static void removeOverLay(List<Overlay> singleOverLay) {
        if (singleOverLay != null && singleOverLay.size() != 0) {
            for (Overlay overlay : singleOverLay) {
                overlay.remove();
            }
            // After each overlay leaves the map, the caller's list is emptied in place; a null or
            // empty list is left untouched.
            singleOverLay.removeAll(singleOverLay);
        }
    }
}
