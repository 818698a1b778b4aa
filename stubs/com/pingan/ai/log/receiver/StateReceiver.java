// Stand-in for the state receiver of the Ping An face SDK's log module (com.pingan.ai.log, not
// served by any registry): when the network comes back, the saved frame logs are scanned again.
package com.pingan.ai.log.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.ai.detect.FaceDetectLogManager;

public class StateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            FaceDetectLogManager.getInstance().scanLogs();
        }
    }
}
