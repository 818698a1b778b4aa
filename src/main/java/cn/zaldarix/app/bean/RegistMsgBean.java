/*
 * Same pattern as LoginMsgBean: two constructors over NetFailMsgBean's code and msg.
 */
package cn.zaldarix.app.bean;

public class RegistMsgBean extends NetFailMsgBean {

    public RegistMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public RegistMsgBean() {
    }
}
