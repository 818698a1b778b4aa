/*
 * Subclass of NetFailMsgBean that adds nothing beyond its two constructors.
 */
package cn.zaldarix.app.bean;

public class LoginMsgBean extends NetFailMsgBean {
    public LoginMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public LoginMsgBean() {
    }
}
