/*
 * A request object that adds one card-account string to the fields it inherits from RequestBean.
 */
package valvator.com.bean;

import valvator.com.rzcard.bean.RequestBean;

public class CardAccountBean extends RequestBean {

    private String CardAccount;

    public String getCardAccount() {
        return CardAccount;
    }

    public void setCardAccount(String cardAccount) {
        CardAccount = cardAccount;
    }


}
