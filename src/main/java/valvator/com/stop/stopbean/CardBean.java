/*
 * Holds one member card record: its amount, balance, validity and bind times, and park scope
 * codes. Every field is stored exactly as passed, with no checks. Times stay unparsed strings, and
 * no relation between remainMoney and amount is enforced.
 */
package valvator.com.stop.stopbean;

public class CardBean {
    //nid	流水id	string
    //amount	总金额	BigDecimal
    //beginTime	生效时间	Date
    //endTime	过期时间	Date
    //leaguerId	会员id	string
    //bindTime	卡绑定时间	string
    //remainMoney	余额	BigDecimal
    //validScope	有效停车场code	string
    //thirdValidScope	第三方有效车场code	string


    private String nid;
    /**
     * Primitive float, so an unset amount reads 0.0 rather than null and cannot be told apart from
     * a real zero; remainMoney behaves the same way.
     */
    private float amount ;
    /**
     * beginTime and endTime are held as strings, so any test of whether the card is currently
     * valid has to parse them outside this class.
     */
    private String beginTime ;
    private String endTime ;
    private String leaguerId ;
    private String bindTime ;
    private float remainMoney ;
    /**
     * Each scope is a single String, so this class neither splits it nor matches park codes
     * against it.
     */
    private String validScope ;
    private String thirdValidScope ;

    public float getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(float remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLeaguerId() {
        return leaguerId;
    }

    public void setLeaguerId(String leaguerId) {
        this.leaguerId = leaguerId;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getValidScope() {
        return validScope;
    }

    public void setValidScope(String validScope) {
        this.validScope = validScope;
    }

    public String getThirdValidScope() {
        return thirdValidScope;
    }

    public void setThirdValidScope(String thirdValidScope) {
        this.thirdValidScope = thirdValidScope;
    }
}
