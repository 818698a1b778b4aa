/*
 * Singleton broadcast hub: observers register and unregister at any time, and each notifyObserver
 * call hands the response to every registered observer on the caller's thread.
 */
package com.garneren.lib.net.transform;

import com.garneren.lib.net.resp.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 非 200 的 BaseResp 由 RespTransformer 通知到这里，再分发给注册的观察者（如统一处理登录失效）。
 */
public class NetObserverManager {

    public interface NetObserver {
        void onResp(BaseResp resp);
    }

    /**
     * CopyOnWriteArrayList lets an observer unregister during a notification without a
     * ConcurrentModificationException; a running loop sees the list as it was when it started.
     */
    private final List<NetObserver> observers = new CopyOnWriteArrayList<>();

    private NetObserverManager() {
    }

    public static NetObserverManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final NetObserverManager instance = new NetObserverManager();
    }

    /**
     * The same observer added twice is notified twice; remove drops only one occurrence.
     */
    public void register(NetObserver observer) {
        observers.add(observer);
    }

    public void unregister(NetObserver observer) {
        observers.remove(observer);
    }

    public void notifyObserver(BaseResp resp) {
        for (NetObserver observer : observers) {
            observer.onResp(resp);
        }
    }
}
