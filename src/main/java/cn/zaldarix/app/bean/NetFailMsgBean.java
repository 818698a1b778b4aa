/*
 * A code and message pair; subclasses set both fields directly in their own constructors.
 */
package cn.zaldarix.app.bean;

public class NetFailMsgBean {
    public String code;
    public String msg;


    public NetFailMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public NetFailMsgBean() {
    }

}
