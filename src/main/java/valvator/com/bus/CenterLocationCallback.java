/*
 * Callback interface that receives one latitude and longitude pair as a center point.
 */
package valvator.com.bus;

public interface CenterLocationCallback {
    void centerPoint(double lat, double lng);
}
