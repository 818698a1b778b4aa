package cn.zaldarix.app.bean;

/**
 * Result of the user info request, posted by SDKTools.
 */
public class UserMsgBean extends NetFailMsgBean {
    public String name;
    public String status;

    /**
     * Sets code and msg inherited from NetFailMsgBean; name and status come later via setters.
     */
    public UserMsgBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
