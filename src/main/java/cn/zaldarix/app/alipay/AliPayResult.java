/*
 * Reads the result string of an Alipay payment by scanning it for key={value} segments, and maps
 * known resultStatus codes to display texts. Parsing is lazy: getMemo and getMessage call parse
 * while their field is still null. parse does nothing for a null raw string. isSignOk only mirrors
 * valid; no signature is checked here.
 */
package cn.zaldarix.app.alipay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝 PayTask.pay 返回的结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
    /** resultStatus 对应的说明 */
    public static final Map<String, String> statusMessages = new HashMap<>();
    /**
     * Both names refer to the same map object, so an entry put through either one is seen through
     * both.
     */
    public static final Map<String, String> STATUS_MESSAGES = statusMessages;

    static {
        statusMessages.put("9000", "支付成功");
        statusMessages.put("8000", "正在处理中");
        statusMessages.put("4000", "支付失败");
        statusMessages.put("6001", "用户中途取消");
        statusMessages.put("6002", "网络连接出错");
    }

    private final String raw;
    public String resultStatus;
    public String memo;
    /**
     * 结果格式正确（resultStatus 为数字）。客户端没有支付宝公钥，不校验签名，
     * 支付是否到账以服务器收到的异步通知为准。
     */
    public boolean isSignOk;
    public boolean valid;

    public AliPayResult(String raw) {
        this.raw = raw;
    }

    public void parse() {
        if (raw == null) {
            return;
        }
        resultStatus = valueOf("resultStatus");
        memo = valueOf("memo");
        // Only a digits-only status counts as valid. "9000" passes, while a missing or empty
        // resultStatus leaves valid false.
        valid = resultStatus != null && resultStatus.matches("\\d+");
        isSignOk = valid;
    }

    /** 取 key={value} 中的 value，没有时返回 null */
    private String valueOf(String key) {
        // The value runs from just after "key={" to the first "}" after it. For
        // "memo={abc};result={x}", valueOf("memo") gives "abc". If no "}" follows, end is -1,
        // which is below start, so the method returns null.
        String prefix = key + "={";
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = raw.indexOf("}", start);
        return end < start ? null : raw.substring(start, end);
    }

    public String getMemo() {
        if (memo == null) {
            parse();
        }
        return memo;
    }

    /** resultStatus 的说明，没有时用 memo */
    public String getMessage() {
        // Parses on demand, the same way getMemo does.
        if (resultStatus == null) {
            parse();
        }
        // A known code such as "9000" returns its table entry. An unknown code such as "5000", or
        // a null status, falls back to memo, which may itself be null.
        String message = resultStatus == null ? null : statusMessages.get(resultStatus);
        return message != null ? message : memo;
    }
}
