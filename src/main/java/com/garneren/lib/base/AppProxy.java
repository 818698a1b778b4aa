/*
 * Process-wide singleton holding the application context, the debug flag, the API host and the
 * version name. The host sets these through chained calls, and readers get null context before
 * init and empty strings for host and version until they are set.
 */
package com.garneren.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * 基础库的全局信息：应用上下文、接口 host、版本名、是否调试。由宿主在启动时初始化。
 */
public class AppProxy {
    private Application application;
    private boolean isMainProcess;
    private boolean isDebug;
    /**
     * Empty strings rather than null, so callers joining URLs before setHost get an empty host.
     */
    private String host = "";
    private String versionName = "";

    private AppProxy() {
    }

    public static AppProxy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The nested holder creates the instance on first use and relies on class initialization for
     * thread safety.
     */
    private static class SingletonHolder {
        private static final AppProxy instance = new AppProxy();
    }

    /**
     * Returns this so setIsDebug, setHost and setVersionName can be chained.
     */
    public AppProxy init(Application application, boolean isMainProcess) {
        this.application = application;
        this.isMainProcess = isMainProcess;
        return this;
    }

    public AppProxy setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public AppProxy setHost(String host) {
        this.host = host;
        return this;
    }

    public AppProxy setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /**
     * Null until init has been called.
     */
    public Context getContext() {
        return application;
    }

    public String getHost() {
        return host;
    }

    /**
     * H5 页面与接口同一服务器，没有单独的 H5 host。
     */
    public String getH5Host() {
        return host;
    }
}
