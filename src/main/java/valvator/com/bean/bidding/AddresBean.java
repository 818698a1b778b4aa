/*
 * Carries card and express fees, a processing time and a SiteBean list beyond RequestBean's own
 * data, each stored as given without checks.
 */
package valvator.com.bean.bidding;

import java.util.List;

import valvator.com.rzcard.bean.RequestBean;

public class AddresBean extends RequestBean {

    private String Card_fee;
    private String Express_fee;
    private String ProcessTime;
    private List<SiteBean> SiteList;

    public String getExpress_fee() {
        return Express_fee;
    }

    /**
     * Parameter and field differ only in case, so no this is needed; a parameter named Express_fee
     * would simply assign to itself.
     */
    public void setExpress_fee(String express_fee) {
        Express_fee = express_fee;
    }

    public String getCard_fee() {
        return Card_fee;
    }

    public void setCard_fee(String card_fee) {
        Card_fee = card_fee;
    }

    public String getProcessTime() {
        return ProcessTime;
    }

    public void setProcessTime(String processTime) {
        ProcessTime = processTime;
    }

    public List<SiteBean> getSiteList() {
        return SiteList;
    }

    public void setSiteList(List<SiteBean> siteList) {
        SiteList = siteList;
    }
}
