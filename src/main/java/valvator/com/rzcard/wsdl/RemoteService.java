/*
 * Builds the encrypted request body and hands it to a SoapRequest that runs on a cached thread
 * pool. invoke serialises the parameters to JSON with fastjson and encrypts them with Des3Utils in
 * ECB mode. It then passes the ciphertext, response class, callback and Config to SoapRequest. The
 * singleton owns the pool, so several requests can run at the same time.
 */
package valvator.com.rzcard.wsdl;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.Des3Utils;
import valvator.com.rzcard.util.LogUtil;

/**
 * 一卡通 WebService 调用入口：
 * 请求参数转为 JSON 并 3DES 加密，SoapRequest 在后台线程中发送，结果解密解析后在主线程回调。
 * 须在主线程中调用（SoapRequest 以调用线程的 Looper 回调）。
 */
public class RemoteService {

    /** 与 SoapRequest 解密所用的密钥相同 */
    private static final String DES_KEY = "YOUR_3DES_KEY_PLACEHOLDER";

    private static RemoteService sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private RemoteService() {
    }

    public static synchronized RemoteService getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteService();
        }
        return sInstance;
    }

    public void invoke(Integer transType, RequestParams params, Class<? extends RequestBean> clazz, RequestCallback callback) {
        invoke(transType, params, clazz, callback, new Config());
    }

    public void invoke(Integer transType, RequestParams params, Class<? extends RequestBean> clazz, RequestCallback callback, Config config) {
        // A null config is replaced with a new one, so callbacks always receive a Config object.
        if (config == null) {
            config = new Config();
        }
        String revMsg = "";
        // Null or empty parameters send an empty string as the message body instead of encrypted
        // JSON.
        if (params != null && !params.isEmpty()) {
            String json = JSON.toJSONString(params);
            LogUtil.d("RemoteService  ---" + transType + " 请求参数：" + json);
            try {
                revMsg = Des3Utils.encryptECB(json, DES_KEY);
            } catch (Exception e) {
                LogUtil.e("RemoteService  ---加密失败：" + e.getMessage());
                // An encryption failure is reported at once through requestFail on the caller's
                // thread, tagged with the transaction type, and no request is sent.
                if (callback != null) {
                    RequestBean bean = new RequestBean();
                    bean.setMsg("请求参数加密失败");
                    bean.setRequestTag(transType);
                    callback.requestFail(bean, config);
                }
                return;
            }
        }
        SoapRequest request = new SoapRequest(transType, revMsg, clazz, callback);
        request.setConfig(config);
        mExecutor.execute(request);
    }
}
