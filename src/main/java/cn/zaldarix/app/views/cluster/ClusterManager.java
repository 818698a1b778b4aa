/*
 * Groups map items by screen distance and places one Baidu marker per group. addItems and
 * clearItems change the item list, but markers are rebuilt only in onMapStatusChangeFinish through
 * cluster. cluster removes all markers, projects each item to screen pixels, puts it into the
 * first group whose seed point lies within GRID_DP dp, and adds one marker per group. markers maps
 * each marker back to its group, which is how onMarkerClick sends a one-item group to the item
 * listener and a larger group to the cluster listener.
 */
package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合：屏幕上相距不到 GRID_DP 的点合成一个聚合点，显示点数；单独的点显示自己的图标。
 * 地图状态变化结束后按新的缩放级别重新聚合；点击标注时回调对应的监听。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {
    /**
     * Converted to pixels with the display density each time: at density 3 the threshold is 180
     * px.
     */
    private static final int GRID_DP = 60;

    private final Context context;
    private final BaiduMap baiduMap;
    private final List<T> items = new ArrayList<>();
    /**
     * Holds only the markers of the latest cluster run, and is emptied together with them in
     * removeMarkers.
     */
    private final Map<Marker, ClusterPoint<T>> markers = new HashMap<>();
    /**
     * Cached by count and never cleared, so each distinct count builds its bitmap only once.
     */
    private final Map<Integer, BitmapDescriptor> countIcons = new HashMap<>();
    private ClusterClickListener<T> clusterClickListener;
    private ItemClickListener<T> itemClickListener;

    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(ClusterPoint<T> clusterPoint);
    }

    public interface ItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void setOnClusterClickListener(ClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /** 加入的点在下一次地图状态变化结束时显示 */
    public void addItems(Collection<T> newItems) {
        // Nothing is drawn here. New items appear only after the next map status change finishes.
        items.addAll(newItems);
    }

    /** 清除所有点及其标注 */
    public void clearItems() {
        items.clear();
        // Unlike addItems, this removes the old markers right away.
        removeMarkers();
    }

    private void removeMarkers() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    /** 按当前地图状态重新聚合并重画标注 */
    private void cluster() {
        removeMarkers();
        Projection projection = baiduMap.getProjection();
        // With no projection yet, the old markers are already gone and nothing is drawn until the
        // next finished status change.
        if (projection == null) {
            return;
        }
        float grid = GRID_DP * context.getResources().getDisplayMetrics().density;
        List<ClusterPoint<T>> clusters = new ArrayList<>();
        // Each centre is the screen point of the group's first item, not a mean, and later items
        // are measured against it. With a 60 px threshold, items at x = 0, 50 and 100 give two
        // groups: 50 joins 0, and 100 is 100 px from seed 0, so it starts a new group.
        List<Point> centers = new ArrayList<>();
        for (T item : items) {
            Point p = projection.toScreenLocation(item.getPosition());
            ClusterPoint<T> target = null;
            // The first group within range wins, so the order of items decides membership. The
            // cost is items × groups.
            for (int i = 0; i < clusters.size(); i++) {
                Point c = centers.get(i);
                // The comparison is strict: points exactly one threshold apart land in separate
                // groups.
                if (Math.hypot(c.x - p.x, c.y - p.y) < grid) {
                    target = clusters.get(i);
                    break;
                }
            }
            if (target == null) {
                target = new ClusterPoint<>();
                clusters.add(target);
                centers.add(p);
            }
            target.add(item);
        }
        for (ClusterPoint<T> clusterPoint : clusters) {
            // A one-item group shows that item's own icon. Larger groups get a circle showing the
            // count.
            BitmapDescriptor icon = clusterPoint.size() == 1
                    ? clusterPoint.getItems().iterator().next().getIcon() : countIcon(clusterPoint.size());
            MarkerOptions options = new MarkerOptions().position(clusterPoint.getPosition()).icon(icon);
            markers.put((Marker) baiduMap.addOverlay(options), clusterPoint);
        }
    }

    /** 聚合点图标：圆形底色上显示点数 */
    private BitmapDescriptor countIcon(int count) {
        BitmapDescriptor icon = countIcons.get(count);
        if (icon == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (40 * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(16 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Offsetting the baseline by half of descent plus ascent centres the digits vertically
            // in the circle.
            canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            countIcons.put(count, icon);
        }
        return icon;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ClusterPoint<T> clusterPoint = markers.get(marker);
        if (clusterPoint == null) {
            // A marker that this manager did not create is not handled, so the method returns
            // false.
            return false;
        }
        if (clusterPoint.size() == 1) {
            // With no listener set, the click returns false, just as it does when the listener
            // returns false.
            return itemClickListener != null
                    && itemClickListener.onClusterItemClick(clusterPoint.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(clusterPoint);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Regrouping runs only when a gesture or animation has finished, not on each intermediate
        // change.
        cluster();
    }
}
