// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served by any
// registry). There is no device position here: the position comes from system properties
//   location.latitude, location.longitude  (default 36.6512, 117.0210: 泉城广场 in the place list
//                                           stubs/com/baidu/places.txt)
//   location.city, location.address        (default 济南市, 济南市历下区泉城广场)
//   location.type                          (default 61, BDLocation.TypeGpsLocation; another
//                                           type, e.g. 167, reports a failed fix: no position)
// start() and requestLocation() hand it to every registered listener on the main thread, as the
// SDK calls back later, not inside the call; with a scan span of 1000 ms or more it comes again
// every span until stop(). City and address come only when the option asks for an address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = current();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here; the SDK uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.post(locate);
        }
    }

    private BDLocation current() {
        int type = Integer.getInteger("location.type", BDLocation.TypeGpsLocation);
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return new BDLocation(type, 0, 0, null, null);
        }
        boolean address = option.needAddress;
        return new BDLocation(type,
                Double.parseDouble(System.getProperty("location.latitude", "36.6512")),
                Double.parseDouble(System.getProperty("location.longitude", "117.0210")),
                address ? System.getProperty("location.city", "济南市") : null,
                address ? System.getProperty("location.address", "济南市历下区泉城广场") : null);
    }
}
