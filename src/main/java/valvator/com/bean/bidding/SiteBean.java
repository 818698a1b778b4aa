/*
 * Serializable record of one site's info text and weekend flag, both plain strings; it is the
 * element type of AddresBean's site list.
 */
package valvator.com.bean.bidding;

import java.io.Serializable;

public class SiteBean implements Serializable{

    private String Siteinfo;
    private String WeekendFlag;

    public String getSiteinfo() {
        return Siteinfo;
    }

    public void setSiteinfo(String siteinfo) {
        Siteinfo = siteinfo;
    }

    public String getWeekendFlag() {
        return WeekendFlag;
    }

    public void setWeekendFlag(String weekendFlag) {
        WeekendFlag = weekendFlag;
    }
}
