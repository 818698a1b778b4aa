// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BaiduNaviManager (not served by
// any registry). The real engine is native code with voice; here it is not there: its libraries
// never load, init reports initStart then initFailed, and a navigation asked for anyway fails its
// route planning. Callbacks come on the main thread, as the SDK makes them later.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public boolean isNaviSoLoadSuccess() {
        return false;
    }

    public boolean isNaviInited() {
        return false;
    }

    /** ttsCallback: the SDK's voice callback; the code passes null. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
                     Object ttsCallback) {
        // onAuthResult is never called here, while the SDK reports its key check through it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.initFailed();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
                                   final RoutePlanListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanFailed();
            }
        });
        return false;
    }
}
