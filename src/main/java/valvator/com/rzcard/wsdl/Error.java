/*
 * Maps server error codes to fallback messages, and any code not listed yields the generic text
 * with the code in brackets, so code 42 gives 请求失败(42).
 */
package valvator.com.rzcard.wsdl;

/**
 * 一卡通接口的错误码
 */
public class Error {

    /** 网络异常（未拿到服务器应答），与服务器返回的错误码不重合 */
    public static final Integer NET_ERR = -100;

    /**
     * 服务器未带消息时按错误码给出提示
     */
    public static String getErrMsg(int code) {
        switch (code) {
            case 23:
                return "虚拟账户不存在";
            case 25:
                return "审核未通过";
            case 27:
                return "账户余额不足";
            case 100:
                return "未查询到人脸信息";
            default:
                return "请求失败(" + code + ")";
        }
    }
}
