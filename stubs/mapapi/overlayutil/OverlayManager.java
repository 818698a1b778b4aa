// Stand-in for mapapi.overlayutil.OverlayManager, from the Baidu map SDK's sample helper code that
// the tree lacks: a group of overlays a subclass describes, added to and removed from a BaiduMap
// together, and a zoom that makes the map show all of them.
package mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {

    protected final BaiduMap mBaiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<OverlayOptions> options = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays of this group. */
    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        options.addAll(getOverlayOptions());
        for (OverlayOptions option : options) {
            overlays.add(mBaiduMap.addOverlay(option));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        options.clear();
    }

    /** Sets the map status to the smallest box holding every point of the group. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        boolean any = false;
        for (OverlayOptions option : options) {
            List<LatLng> points = new ArrayList<>();
            if (option instanceof MarkerOptions) {
                points.add(((MarkerOptions) option).getPosition());
            } else if (option instanceof PolylineOptions) {
                points.addAll(((PolylineOptions) option).getPoints());
            }
            for (LatLng point : points) {
                bounds.include(point);
                any = true;
            }
        }
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }
}
