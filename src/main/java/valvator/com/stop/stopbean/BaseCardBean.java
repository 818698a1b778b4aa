/*
 * Pairs a member's card list with the total available amount; nothing here computes that total
 * from the cards' balances.
 */
package valvator.com.stop.stopbean;

import java.util.ArrayList;

public class BaseCardBean {

    //infoParkCardList	会员卡	InfoParkCard[]
    //totalCardAvailable	卡可用总金额	BigDecimal

    private float totalCardAvailable;
    /**
     * Null until set; the setter keeps the caller's list itself rather than a copy.
     */
    private ArrayList<CardBean> infoParkCardList;

    public float getTotalCardAvailable() {
        return totalCardAvailable;
    }

    public void setTotalCardAvailable(float totalCardAvailable) {
        this.totalCardAvailable = totalCardAvailable;
    }

    public ArrayList<CardBean> getInfoParkCardList() {
        return infoParkCardList;
    }

    public void setInfoParkCardList(ArrayList<CardBean> infoParkCardList) {
        this.infoParkCardList = infoParkCardList;
    }
}
