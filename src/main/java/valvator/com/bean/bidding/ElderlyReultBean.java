/*
 * Adds a single Askno string to RequestBean's data, read and written without checks.
 */
package valvator.com.bean.bidding;

import valvator.com.rzcard.bean.RequestBean;

public class ElderlyReultBean extends RequestBean {

    private String Askno;

    public String getAskno() {
        return Askno;
    }

    public void setAskno(String askno) {
        Askno = askno;
    }
}
