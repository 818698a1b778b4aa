/*
 * Sends one SOAP call carrying a transaction type and a message to the one-card service, decrypts
 * the reply and turns it into a RequestBean for a RequestCallback. run does the blocking network
 * work and is meant to execute off the thread that created the object. The Handler built in the
 * constructor posts success or failure back to that creating thread. IO, XML, decryption and parse
 * failures are reported through requestFail rather than thrown, and each delivered bean is stamped
 * with the transaction type and passed the current Config.
 */
package valvator.com.rzcard.wsdl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import valvator.com.afinal.ServerHost;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.Des3Utils;
import valvator.com.rzcard.util.LogUtil;

public class SoapRequest implements Runnable {


    private RequestCallback mCallback = null;
    private Class<? extends RequestBean> mClaz = null;
    private Integer mTransType = null;
    private String mRevMsg = null;

    protected Handler handler;

    // 请求附带的参数

    private Config config = new Config();


    public SoapRequest(Integer tranType, String revMsg, Class<? extends RequestBean> claz, RequestCallback callback) {

        this.mCallback = callback;
        this.mTransType = tranType;
        this.mRevMsg = revMsg;
        this.mClaz = claz;
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be created on a thread that has one, and callbacks run there.
        handler = new Handler();
    }


    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public void run() {

        final String SOAP_ACTION = "http://tempuri.org/IOneCardService/RiZhaoOneCardService";

        SoapObject rpc = new SoapObject("http://tempuri.org/", "RiZhaoOneCardService");
        rpc.addProperty("trans_type", mTransType);
        if (!TextUtils.isEmpty(mRevMsg)) {
            rpc.addProperty("strRcvMessage", mRevMsg);
        } else {
            rpc.addProperty("strRcvMessage", "");
        }

        // 100 is ksoap2's SOAP 1.0 version constant, and dotNet makes the envelope use the
        // namespacing a .NET service expects.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE httpSE = new HttpTransportSE("http://" + ServerHost.HOST + ":9000/OneCardService.svc");

        String responseBodyStr = null;
        try {
            httpSE.call(SOAP_ACTION, envelope);
            LogUtil.d("SoapRequest  ---请求结果（Vector）：" + envelope.getResponse().toString() + "\n类型：" + envelope.getResponse().getClass());
            // When the reply has more than one response property, ksoap2 returns them as a Vector,
            // and the encrypted payload is taken from index 1.
            Vector<?> response = (Vector<?>) envelope.getResponse();
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) response.get(1);
            responseBodyStr = resultsRequestSOAP.toString();
        } catch (IOException e) {
            LogUtil.e("SoapRequest  ---" + e.getMessage());
        } catch (XmlPullParserException e) {
            LogUtil.e("SoapRequest  ---" + e.getMessage());
        }

        // Without a callback nothing is decrypted or parsed, because no one would receive the
        // result.
        if (mCallback == null) {
            return;
        }
        // responseBodyStr stays null when the call threw, so this reports a network error with
        // code Error.NET_ERR.
        if (responseBodyStr == null) {
            RequestBean bean = new RequestBean();
            bean.setIresult(Error.NET_ERR);
            bean.setMsg("网络异常");
            onFail(bean);
            return;
        }
        try {
            // The reply is 3DES ECB ciphertext, and decrypting it gives the JSON parsed below.
            String resultJson = Des3Utils.decryptECB(responseBodyStr, "YOUR_3DES_KEY_PLACEHOLDER");
            LogUtil.d("SoapRequest  ---请求结果（解密后）：" + resultJson);
            Log.i("TAG", "-------------请求结果（解密后）：" + resultJson);

            RequestBean requestBean;
            // With no target class the reply still parses, but only the base RequestBean fields
            // are filled.
            if (mClaz != null) {
                requestBean = JSON.parseObject(resultJson, mClaz);
            } else {
                requestBean = JSON.parseObject(resultJson, RequestBean.class);
                LogUtil.w("SoapRequest  --- claz为空，返回基础数据模型");
            }
            if (requestBean == null) {
                dealErrMsg(requestBean, "解析失败");
                return;
            }

            Integer errorCode = requestBean.getIresult();
            if (errorCode == null) {
                dealErrMsg(requestBean ,"无法获取错误码");
                return;
            }


            // Worked cases: code 0 succeeds. Code 3, or any negative code, has its message
            // replaced by the generic 服务异常 text and fails with it. Code 25 keeps the server
            // message, or if that is empty takes Error.getErrMsg(25).
            if (errorCode == 0) {
                onSuccess(requestBean);
            } else {

                // 服务器返回的错误码如果在0到10之间，进行特殊处理
                if (errorCode < 10 && errorCode != 0) {
                    requestBean.setMsg("服务异常，请稍后重试");
                }
                if (TextUtils.isEmpty(requestBean.getMsg())) {
                    dealErrMsg(requestBean, Error.getErrMsg(errorCode));
                } else {
                    onFail(requestBean);
                }
            }
        } catch (Exception e) {
            // Any exception from decryption or JSON parsing lands here as a fresh bean with no
            // result code and the message 解析失败.
            RequestBean bean = new RequestBean();
            bean.setMsg("解析失败");
            onFail(bean);
            LogUtil.e("SoapRequest  ---" + e.getMessage());
        }
    }

    /**
     * Fills in a message and reports failure, creating an empty bean when parsing yielded null so
     * the callback never receives null.
     */
    private void dealErrMsg(RequestBean requestBean, String msg) {
        if (requestBean == null) {
            requestBean = new RequestBean();
        }
        requestBean.setMsg(msg);
        onFail(requestBean);
    }


    /**
     * The request tag is set on the worker thread before posting, so the bean is complete when the
     * callback reads it on the handler thread.
     */
    private void onSuccess(final RequestBean bean) {
        if (mCallback != null) {
            setRequestTag(bean);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.requestSuccess(bean, config);
                }
            });
        } else {
            LogUtil.e("RequestListener  --- callback为空！");
        }

    }

    private void onFail(final RequestBean bean) {
        if (mCallback != null) {
            setRequestTag(bean);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.requestFail(bean, config);
                }
            });
        } else {
            LogUtil.e("RequestListener  --- callback为空！");
        }

    }

    /**
     * Copies the transaction type onto the bean as its request tag so the caller can tell which
     * request answered; a null type is still copied, only with a warning.
     */
    private void setRequestTag(RequestBean bean) {
        if (mTransType == null) {
            LogUtil.w("RequestListener  --- requestTag为空字符串");
        }
        bean.setRequestTag(mTransType);
    }

}
