/*
 * RxJava SingleTransformer for use with Single.compose that unwraps the string-coded response type
 * by passing the upstream straight to a RespTransformerData.
 */
package com.garneren.lib.net.transform;

import com.garneren.lib.net.resp.BaseV2Resp;
import com.garneren.lib.userbase.user.net.transform.RespTransformerData;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

/**
 * 解开 BaseV2Resp：code "200" 发出 data，其它 code 以 ApiV2Error 失败。
 * 规则与 RespTransformerData 相同，交给它处理。
 */
public class RespV2Transformer<T> implements SingleTransformer<BaseV2Resp<T>, T> {
    /**
     * Each transformer owns its own delegate, created together with it.
     */
    private final RespTransformerData<T> transformer = RespTransformerData.newInstance();

    private RespV2Transformer() {
    }

    public static <R> RespV2Transformer<R> newInstance() {
        return new RespV2Transformer<>();
    }

    @Override
    public SingleSource<T> apply(Single<BaseV2Resp<T>> upstream) {
        return transformer.apply(upstream);
    }
}
