/*
 * Failure message subclass that adds a codeType string alongside the inherited code and msg.
 */
package cn.zaldarix.app.bean;

public class ValidCodeMsgBean extends NetFailMsgBean {
    public String codeType;

    public ValidCodeMsgBean() {
    }

    public ValidCodeMsgBean(String code, String msg, String codeType) {
        this.code = code;
        this.msg = msg;
        this.codeType = codeType;
    }
}
