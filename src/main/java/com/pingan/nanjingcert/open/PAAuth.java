/*
 * Static entry point for the SDK. getInstance returns the NanjingCertProxy singleton itself, so
 * callers work with the proxy directly, and the instance methods here forward to the stored
 * INSTANCE.
 */
package com.pingan.nanjingcert.open;

import android.app.Application;
import android.content.Context;

import com.pingan.nanjingcert.listener.IPaCallback;

public class PAAuth implements IPAAuth {
    private static volatile IPAAuth INSTANCE;

    private PAAuth() {
    }

    public static IPAAuth getInstance() {
        if (INSTANCE == null) {
            synchronized (PAAuth.class) {
                if (INSTANCE == null) {
                    INSTANCE = NanjingCertProxy.getInstance();

                }
            }
        }
        return INSTANCE;
    }

    @Override
    public String getSdkVersion() {
        return INSTANCE.getSdkVersion();
    }

    @Override
    public void init(Application context, String appNo) {
        INSTANCE.init(context, appNo);
    }


    /**
     * Unregisters the proxy and clears this reference. NanjingCertProxy keeps its own instance, so
     * a later getInstance returns the same proxy.
     */
    @Override
    public void onDestroy() {
        if (INSTANCE != null) {
            INSTANCE.onDestroy();
            INSTANCE = null;
        }

    }

    @Override
    public void phoneAuth(Context activity, String userName, String idCard, IPaCallback callback) {
        INSTANCE.phoneAuth(activity, userName, idCard, callback);
    }

    @Override
    public void padAuth(Context activity, String userName, String idCard, IPaCallback callback) {
        INSTANCE.padAuth(activity, userName, idCard, callback);
    }
}
