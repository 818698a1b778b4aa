package mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * ClusterItem represents a marker on the map.
 */
public interface ClusterItem {
    /**
     * The position of this marker.
     * @return 地图 marker 的位置
     */
    LatLng getPosition();

    /**
     * Get id.
     * @return 获取图片资源 ID
     */
    int getId();

    /**
     * @param icon icon id
     */
    void setIcon(int icon);

    /**
     * @return BitmapDescriptor
     */
    BitmapDescriptor getBitmapDescriptor();
}
