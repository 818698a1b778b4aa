/*
 * Reuses NetFailMsgBean's code and msg fields and adds no state of its own.
 */
package cn.zaldarix.app.bean;

public class ForgetPwdMsgBean extends NetFailMsgBean {
    public ForgetPwdMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ForgetPwdMsgBean() {
    }
}
