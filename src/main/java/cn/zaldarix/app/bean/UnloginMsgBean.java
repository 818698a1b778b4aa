/*
 * Failure message subclass whose constructor fills the inherited code and msg fields.
 */
package cn.zaldarix.app.bean;

public class UnloginMsgBean extends NetFailMsgBean {
    public UnloginMsgBean() {

    }

    public UnloginMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
