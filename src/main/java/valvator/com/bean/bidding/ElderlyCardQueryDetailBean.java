/*
 * Holds a name, an account balance kept as text and a list of CardInfo records beside
 * RequestBean's data; values pass through the accessors unchanged, so null or empty strings are
 * kept exactly as set.
 */
package valvator.com.bean.bidding;

import java.io.Serializable;
import java.util.List;

import valvator.com.rzcard.bean.RequestBean;

public class ElderlyCardQueryDetailBean extends RequestBean{

    private String FullName;
    private String Accbalance;

    private List<CardInfo> CardList;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getAccbalance() {
        return Accbalance;
    }

    public void setAccbalance(String Accbalance) {
        this.Accbalance = Accbalance;
    }

    public List<CardInfo> getCardList() {
        return CardList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getCardList.
     */
    public void setCardList(List<CardInfo> CardList) {
        this.CardList = CardList;
    }
    /**
     * Non-static inner class: each CardInfo is bound to an enclosing ElderlyCardQueryDetailBean,
     * and outside code must create it through such an instance.
     */
    public class CardInfo implements Serializable{
        private String Card_FaceNumber;
        private String Status;
        private String card_type;

        public String getCard_FaceNumber() {
            return Card_FaceNumber;
        }

        public void setCard_FaceNumber(String Card_FaceNumber) {
            this.Card_FaceNumber = Card_FaceNumber;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }
    }
}
