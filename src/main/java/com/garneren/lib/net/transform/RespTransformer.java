/*
 * Unwraps BaseResp envelopes in a Single chain. On subscribe it checks connectivity through the
 * global context and fails with ApiError code -1 when offline. The request then runs on the io
 * scheduler. Code 200 yields the data, and any other code is reported to NetObserverManager and
 * turned into an ApiError carrying the server code and msg. Results arrive on the Android main
 * thread.
 */
package com.garneren.lib.net.transform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.garneren.lib.net.ApiError;
import com.garneren.lib.net.NetManager;
import com.garneren.lib.net.resp.BaseResp;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RespTransformer<T> implements SingleTransformer<BaseResp<T>, T> {
    private Handler handler = new Handler(Looper.getMainLooper());

    private RespTransformer() {
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Online only when an active network exists and reports connected; a null NetworkInfo
        // counts as offline.
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generic factory, so the element type is inferred where it is passed to compose.
     */
    public static <R> RespTransformer<R> newInstance() {
        return new RespTransformer<>();
    }


    @Override
    public SingleSource<T> apply(Single<BaseResp<T>> upstream) {
        return upstream.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                boolean available = isNetworkAvailable(NetManager.getInstance().globalConfig.context);
                if (!available) {
                    // Throwing inside doOnSubscribe ends the Single with this ApiError, so the
                    // subscriber's onError maps it like a server error.
                    throw new ApiError(-1, "当前网络不佳，请稍后重试");
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResp<T>, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(BaseResp<T> tBaseResp) throws Exception {
                        int code = tBaseResp.code;
                        switch (code) {
                            case 200:
                                return Single.just(tBaseResp.data);
                            default:
                                // Observers are notified before the throw. For example, a reply
                                // with code 500 reaches NetObserverManager first, then the
                                // subscriber as ApiError(500, msg).
                                NetObserverManager.getInstance().notifyObserver(tBaseResp);
                                throw new ApiError(code, tBaseResp.msg);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }
}
