/*
 * Carries per-request flags and a caller tag, and also builds order and serial numbers from one
 * process-wide sequence. The sequence starts at a random value below 1000000, and each generator
 * call takes the next value, so numbers built from the same time string still differ.
 */
package valvator.com.rzcard.wsdl;

import java.util.Locale;
import java.util.Random;

/**
 * 单次请求的配置：是否显示进度、是否提示错误，以及调用方自带的标记。
 * 请求结束时原样交还给回调。
 */
public class Config {

    private static final Random RANDOM = new Random();
    /** 进程内的流水序号，保证同一秒内生成的单号也不重复 */
    private static int sSeq = RANDOM.nextInt(1000000);

    private boolean showLoading = true;
    private boolean showToast = true;
    private Object tag;

    public boolean isShowLoading() {
        return showLoading;
    }

    public Config setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public Config setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    private static synchronized int nextSeq() {
        // Wrapping at 1000000 keeps the value within the six digits of %06d, so 999999 is followed
        // by 0, printed as 000000.
        sSeq = (sSeq + 1) % 1000000;
        return sSeq;
    }

    /**
     * 订单号：交易时间(yyyyMMddHHmmss) + 6位流水
     */
    public static String generateOrderNum(String transTime) {
        return transTime + String.format(Locale.US, "%06d", nextSeq());
    }

    /**
     * 订单号：手机号 + 交易时间 + 6位流水
     */
    public static String generateOrderNum(String tel, String transTime) {
        return (tel == null ? "" : tel) + generateOrderNum(transTime);
    }

    /**
     * 设备流水号：交易时间的时分秒(HHmmss) + 6位流水
     */
    public static String generateSerialNum(String transTime) {
        // Keeps the last six characters, which are HHmmss for a yyyyMMddHHmmss string, while a
        // null or shorter string adds nothing and leaves only the six-digit sequence.
        String hms = transTime != null && transTime.length() >= 6 ? transTime.substring(transTime.length() - 6) : "";
        return hms + String.format(Locale.US, "%06d", nextSeq());
    }
}
