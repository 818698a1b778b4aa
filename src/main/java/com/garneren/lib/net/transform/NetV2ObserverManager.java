/*
 * Same broadcast pattern for the string-coded response type: one shared instance keeps registered
 * observers and passes each reported response to all of them, synchronously on the notifying
 * thread.
 */
package com.garneren.lib.net.transform;

import com.garneren.lib.net.resp.BaseV2Resp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 非 200 的 BaseV2Resp 由 RespTransformerData 通知到这里，再分发给注册的观察者（如统一处理登录失效）。
 */
public class NetV2ObserverManager {

    public interface NetV2Observer {
        void onResp(BaseV2Resp resp);
    }

    /**
     * Copy-on-write list: registration is rare and iteration frequent, and an observer may
     * unregister inside onResp without breaking the loop in progress.
     */
    private final List<NetV2Observer> observers = new CopyOnWriteArrayList<>();

    private NetV2ObserverManager() {
    }

    public static NetV2ObserverManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final NetV2ObserverManager instance = new NetV2ObserverManager();
    }

    public void register(NetV2Observer observer) {
        observers.add(observer);
    }

    public void unregister(NetV2Observer observer) {
        observers.remove(observer);
    }

    /**
     * Observers are called in registration order; an exception thrown by one propagates and the
     * rest are not notified.
     */
    public void notifyObserver(BaseV2Resp resp) {
        for (NetV2Observer observer : observers) {
            observer.onResp(resp);
        }
    }
}
