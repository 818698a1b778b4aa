/*
 * Copies the fourteen fields of a TonglianBean into a JSONObject under the key names that
 * APPayAssistEx.startPay reads, skipping fields that are empty.
 */
package valvator.com.stop;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import valvator.com.stop.stopbean.TonglianBean;

/**
 * 通联支付请求：把服务端签好名的订单字段放进 APPayAssistEx.startPay 需要的 JSON。
 */
public class PaaCreator {

    public static JSONObject randomPaa(TonglianBean bean) {
        JSONObject paa = new JSONObject();
        // A JSONException from any put stops the copy, and the fields added before it stay in the
        // object that is still returned.
        try {
            put(paa, "inputCharset", bean.getInputCharset());
            put(paa, "receiveUrl", bean.getReceiveUrl());
            put(paa, "version", bean.getVersion());
            put(paa, "signType", bean.getSignType());
            put(paa, "merchantId", bean.getMerchantId());
            put(paa, "orderNo", bean.getOrderNo());
            put(paa, "orderAmount", bean.getOrderAmount());
            put(paa, "orderCurrency", bean.getOrderCurrency());
            put(paa, "orderDatetime", bean.getOrderDatetime());
            put(paa, "productName", bean.getProductName());
            put(paa, "ext1", bean.getExt1());
            put(paa, "payType", bean.getPayType());
            put(paa, "tradeNature", bean.getTradeNature());
            put(paa, "sign", bean.getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paa;
    }

    // 空字段不放入，签名只覆盖服务端给出的字段
    private static void put(JSONObject paa, String key, String value) throws JSONException {
        // Null and empty strings are both left out, so the key is absent rather than present with
        // an empty value.
        if (!TextUtils.isEmpty(value)) {
            paa.put(key, value);
        }
    }
}
