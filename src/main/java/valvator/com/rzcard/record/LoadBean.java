/*
 * Response bean carrying an account balance as a string, which is set and read through its
 * accessors.
 */
package valvator.com.rzcard.record;

import valvator.com.rzcard.bean.RequestBean;

public class LoadBean extends RequestBean {

    private String accbalance;

    public String getAccbalance() {
        return accbalance;
    }

    public void setAccbalance(String accbalance) {
        this.accbalance = accbalance;
    }
}
