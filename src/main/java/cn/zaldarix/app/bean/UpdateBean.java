/*
 * Plain holder for update-check fields, each kept as a string.
 */
package cn.zaldarix.app.bean;

public class UpdateBean {
    public String needUpdate;

    public String forceUpdate;
    public String versionName;
    public String newVersionDesc;
    public String downloadUrl;
}
