/*
 * Base class of the reply beans that extend it, holding a message, a result code and a request
 * tag. Serializable is inherited, so those subclasses are serializable too.
 */
package valvator.com.rzcard.bean;

import java.io.Serializable;

public class RequestBean implements Serializable {
    /**
     * Explicit id for this class only; the subclasses shown declare none, so theirs is computed
     * from their own structure.
     */
    private static final long serialVersionUID = -2512593551985759868L;
    private String Msg;//返回消息
    /**
     * Boxed, so an unset result is null, and unboxing it to int would throw.
     */
    private Integer Iresult;//0表示成功
    /**
     * Primitive, so it defaults to 0.
     */
    private int requestTag;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public Integer getIresult() {
        return Iresult;
    }

    public void setIresult(Integer iresult) {
        Iresult = iresult;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public String toString() {
        return "RequestBean{" +
                "Msg='" + Msg + '\'' +
                ", Iresult=" + Iresult +
                ", requestTag=" + requestTag +
                '}';
    }
}
