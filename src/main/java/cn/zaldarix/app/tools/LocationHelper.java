/*
 * Runs one Baidu location request and reports its outcome through LocationCallback. The
 * constructor configures the client and registers the listener, and start() launches the request.
 * The first fix received stops the client and drops both client and listener, so each helper
 * serves a single fix.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取定位信息的帮助类.
 */
public class LocationHelper {

    private Context context;
    private LocationCallback callback;
    private LocationClient locationClient;

    public LocationHelper(Context context, LocationCallback callback) {

        // With a null context nothing is set up, so start() later returns false.
        if (context == null) {
            return;
        }
        this.context = context;
        this.callback = callback;

        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.disableCache(true);
        option.setPriority(1);
        option.setProdName("cn.zaldarix.app");
        locationClient.setLocOption(option);
        // locationListener is a field initializer, so it is already assigned when this constructor
        // body runs.
        locationClient.registerLocationListener(locationListener);

    }

    /**
     * 调用这里的方法，开始定位
     */
    public boolean start() {
        if (context == null) {
            return false;
        }
        // After the first fix locationClient is null, so a second start() returns false.
        if (locationClient != null) {
            locationClient.start();
            return true;
        }
        return false;
    }

    /**
     * 定位的监听回调
     */
    public BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (callback != null) {
                // A fix counts only with positive latitude and longitude and a non-null address;
                // anything else, including a null location, goes to onLocationFailed.
                if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0 &&
                        bdLocation.getAddress() != null) {
                    callback.onLocationReceived(bdLocation);
                } else {
                    callback.onLocationFailed();
                }
            }
            // Cleanup runs whether or not a callback exists, ending this helper's single request.
            if (locationClient != null) {
                locationClient.stop();
                if (locationListener != null) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
            }
            locationListener = null;
            locationClient = null;
        }
    };

    /**
     * 定位的回调
     */
    public interface LocationCallback {

        public void onLocationReceived(BDLocation loc);

        public void onLocationFailed();
    }

}
