package valvator.com.rzcard.wsdl;

import valvator.com.rzcard.bean.RequestBean;

/**
 * 一卡通接口请求回调，在主线程中调用
 */
public interface RequestCallback {

    /** Iresult 为 0 时回调 */
    void requestSuccess(RequestBean bean, Config config);

    /** 网络异常、解析失败或 Iresult 不为 0 时回调 */
    void requestFail(RequestBean bean, Config config);
}
