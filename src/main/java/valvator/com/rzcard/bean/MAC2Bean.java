/*
 * Adds the MAC2 string to the shared RequestBean result and message fields.
 */
package valvator.com.rzcard.bean;

public class MAC2Bean extends RequestBean{
    private String MAC2;//MAC2(应用密文)

    public String getMAC2() {
        return MAC2;
    }

    public void setMAC2(String MAC2) {
        this.MAC2 = MAC2;
    }
}
