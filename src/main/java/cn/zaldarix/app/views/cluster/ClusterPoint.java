/*
 * Collects the items that fall into one cluster and places the cluster at the plain mean of their
 * latitudes and longitudes. add keeps running sums, so getPosition needs no loop over the items.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 一个聚合点：屏幕上靠得很近的若干个点，位置取它们的平均值
 */
public class ClusterPoint<T extends ClusterItem> {
    private final ArrayList<T> items = new ArrayList<>();
    private double latSum;
    private double lngSum;

    void add(T item) {
        items.add(item);
        latSum += item.getPosition().latitude;
        lngSum += item.getPosition().longitude;
    }

    public LatLng getPosition() {
        // Call only after at least one add, because with no items both divisions are 0.0/0.0 and
        // give NaN. Example: items at (30, 120) and (32, 122) give sums 62 and 242, so the
        // position is (31, 121).
        return new LatLng(latSum / items.size(), lngSum / items.size());
    }

    /** 返回的是 ArrayList */
    public Collection<T> getItems() {
        return items;
    }

    int size() {
        return items.size();
    }
}
