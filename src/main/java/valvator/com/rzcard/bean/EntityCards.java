/*
 * Carries a card-list reply on top of the shared RequestBean result fields: CardList packs several
 * cards into one caret-separated string, and Accbalance holds a balance as text.
 */
package valvator.com.rzcard.bean;

public class EntityCards extends RequestBean{

    private String CardList;//卡面编号,卡账户序列号,发卡时间,激活时间,卡状态(01未启用,02已启用待激活,03激活后正常,04黑名单,05退卡,06注销,07待补卡,08已挂失,09已补卡,10线上挂失,待审核),多张卡片以“^”区隔
    private String Accbalance;
    public String getCardList() {
        return CardList;
    }

    public void setCardList(String cardList) {
        CardList = cardList;
    }

    public String getAccbalance() {
        return Accbalance;
    }

    public void setAccbalance(String accbalance) {
        Accbalance = accbalance;
    }
}
