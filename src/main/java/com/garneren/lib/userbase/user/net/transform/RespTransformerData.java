/*
 * SingleTransformer that unwraps a BaseV2Resp envelope into its data. On subscribe it checks the
 * network, runs the upstream on the io scheduler, emits data when the code is "200", and otherwise
 * notifies NetV2ObserverManager and fails with ApiV2Error. Every result, success or error, is
 * delivered on the Android main thread, where a BaseRespV2Observer can split errors into its
 * callbacks. Apply it with compose(RespTransformerData.newInstance()).
 */
package com.garneren.lib.userbase.user.net.transform;

import com.google.gson.Gson;
import com.garneren.lib.base.util.NetworkUtils;
import com.garneren.lib.net.ApiV2Error;
import com.garneren.lib.net.resp.BaseV2Resp;
import com.garneren.lib.net.transform.NetV2ObserverManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RespTransformerData<SUCC_DATA>
        implements SingleTransformer<BaseV2Resp<SUCC_DATA>, SUCC_DATA> {

    private RespTransformerData() {

    }


    /**
     * The generic factory lets the compiler infer R from the stream's response type, since the
     * constructor is private.
     */
    public static <R> RespTransformerData<R> newInstance(){
        return new RespTransformerData<R>();
    }

    @Override
    public SingleSource<SUCC_DATA> apply(Single<BaseV2Resp<SUCC_DATA>> upstream) {
        return upstream
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Throwing from doOnSubscribe makes RxJava dispose the subscription and
                        // send this ApiV2Error with code "-1" downstream as onError.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            throw new ApiV2Error("-1", "当前网络不佳，请稍后重试");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseV2Resp<SUCC_DATA>, SingleSource<? extends SUCC_DATA>>() {

                    @Override
                    public SingleSource<? extends SUCC_DATA> apply(BaseV2Resp<SUCC_DATA> baseV2Resp) throws Exception {
                        String code = baseV2Resp.code;
                        // The code is compared as a string, so a null or numeric-looking code
                        // other than "200" takes the failure branch. A "200" response with null
                        // data reaches the observer as an error, because RxJava 2 rejects null
                        // values in onSuccess.
                        if ("200".equals(code)) {
                            SUCC_DATA successData = baseV2Resp.data;
                            return Single.create((SingleEmitter<SUCC_DATA> emitter) -> {
                                // Skips emitting when the downstream has already been disposed.
                                if (!emitter.isDisposed()) {
                                    emitter.onSuccess(successData);
                                }
                            });
                        } else {
                            // Observers are told about the failed response before the error is
                            // thrown, so they see it even if this subscriber ignores the error.
                            NetV2ObserverManager.getInstance().notifyObserver(baseV2Resp);
                            //失败时若带有data，则把整个响应序列化为错误信息
                            if (baseV2Resp.data != null) {
                                // For example, code "401" with non-null data yields an ApiV2Error
                                // whose message is the whole response as JSON, so onError(String)
                                // gets that JSON instead of msg.
                                throw new ApiV2Error(code, new Gson().toJson(baseV2Resp));
                            } else {
                                throw new ApiV2Error(code, baseV2Resp.msg);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

}
