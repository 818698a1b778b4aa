/*
 * A request object that adds a payment-request id and a payment-request string to the fields it
 * inherits from RequestBean. Both are stored and returned unchanged.
 */
package valvator.com.bean;

import valvator.com.rzcard.bean.RequestBean;

public class SearchPayResultBean extends RequestBean {

    private String Id_TradeAppPayRequest;
    private String TradeAppPayRequest;

    public String getId_TradeAppPayRequest() {
        return Id_TradeAppPayRequest;
    }

    /**
     * The parameter has the same name as the field, so this is required. Without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setId_TradeAppPayRequest(String Id_TradeAppPayRequest) {
        this.Id_TradeAppPayRequest = Id_TradeAppPayRequest;
    }

    public String getTradeAppPayRequest() {
        return TradeAppPayRequest;
    }

    public void setTradeAppPayRequest(String TradeAppPayRequest) {
        this.TradeAppPayRequest = TradeAppPayRequest;
    }


}
