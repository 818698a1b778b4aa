/*
 * Adds a MAC string and an expiry date to RequestBean's data; the date stays plain text and is
 * never parsed here.
 */
package valvator.com.bean.bidding;

import valvator.com.rzcard.bean.RequestBean;

public class MACBean extends RequestBean {

    private String MAC;
    private String expireDate;

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
