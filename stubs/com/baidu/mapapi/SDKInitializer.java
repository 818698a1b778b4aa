// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (not served by any registry).
// The real one loads the SDK's native libraries; here there are none, so it only remembers the
// application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
