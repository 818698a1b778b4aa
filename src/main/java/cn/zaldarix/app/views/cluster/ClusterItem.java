package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个点，由 ClusterManager 聚合显示
 */
public interface ClusterItem {

    /** 点的位置 */
    LatLng getPosition();

    /** 单独显示时的图标 */
    BitmapDescriptor getIcon();
}
