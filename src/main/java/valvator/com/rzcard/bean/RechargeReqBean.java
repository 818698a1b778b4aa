/*
 * Holds a recharge payment request: a business identifier and the payment QR-code field, both as
 * text, added to the shared RequestBean fields.
 */
package valvator.com.rzcard.bean;

public class RechargeReqBean extends RequestBean{

    private String Id_TradeAppPayRequest; //业务标示
    private String TradeAppPayRequest;    //支付宝/微信二维码字段

    public String getId_TradeAppPayRequest() {
        return Id_TradeAppPayRequest;
    }

    public void setId_TradeAppPayRequest(String id_TradeAppPayRequest) {
        Id_TradeAppPayRequest = id_TradeAppPayRequest;
    }

    public String getTradeAppPayRequest() {
        return TradeAppPayRequest;
    }

    public void setTradeAppPayRequest(String tradeAppPayRequest) {
        TradeAppPayRequest = tradeAppPayRequest;
    }

    /**
     * Prints only these two fields; the inherited result fields are left out.
     */
    @Override
    public String toString() {
        return "RechargeReqBean{" +
                "Id_TradeAppPayRequest='" + Id_TradeAppPayRequest + '\'' +
                ", TradeAppPayRequest='" + TradeAppPayRequest + '\'' +
                '}';
    }
}
