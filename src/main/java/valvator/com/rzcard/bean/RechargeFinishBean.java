/*
 * Carries the result of a completed recharge: the physical card face number, the virtual account
 * and the balance, on top of the shared RequestBean result fields.
 */
package valvator.com.rzcard.bean;

public class RechargeFinishBean extends RequestBean {
    private String Card_FaceNumber;   //实体卡面编号
    private String id_vaccount;       //虚拟账户

    private String accbalance;       //账户金额

    public String getCard_FaceNumber() {
        return Card_FaceNumber;
    }

    public void setCard_FaceNumber(String card_FaceNumber) {
        Card_FaceNumber = card_FaceNumber;
    }

    public String getId_vaccount() {
        return id_vaccount;
    }

    public void setId_vaccount(String id_vaccount) {
        this.id_vaccount = id_vaccount;
    }

    public String getAccbalance() {
        return accbalance;
    }

    public void setAccbalance(String accbalance) {
        this.accbalance = accbalance;
    }

    /**
     * Prints only the three fields declared here, not the Msg, Iresult or requestTag inherited
     * from RequestBean.
     */
    @Override
    public String toString() {
        return "RechargeFinishBean{" +
                "Card_FaceNumber='" + Card_FaceNumber + '\'' +
                ", id_vaccount='" + id_vaccount + '\'' +
                ", accbalance='" + accbalance + '\'' +
                '}';
    }
}
