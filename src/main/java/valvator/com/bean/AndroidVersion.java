/*
 * A plain holder for three strings: SDK level, phone brand and Android version. Each one is read
 * and written only through its getter and setter.
 */
package valvator.com.bean;

/***
 * 当前用户的版本
 */

public class AndroidVersion {


    /**
     * The SDK level is kept as text rather than a number. Fields that are never set stay null.
     */
    private String androidSdk;
    private String phoneBrand;
    private String androidVersion;

    public String getAndroidSdk() {
        return androidSdk;
    }

    public void setAndroidSdk(String androidSdk) {
        this.androidSdk = androidSdk;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }
}
