/*
 * Holds parameter tables as lists of code/name pairs and looks values up in them. findCardType and
 * findStation search linearly by CodeID and return the matching CodeName, or an empty string.
 * findfee reads the CodeID of the first refund-rate entry.
 */
package valvator.com.rzcard.bean;

import java.util.List;

public class ParamsBean extends RequestBean{
    private List<CodeMsgBean> CardType;
    private List<CodeMsgBean> StationCode;
    private List<CodeMsgBean> VCardRefundRate;

    public List<CodeMsgBean> getCardType() {
        return CardType;
    }

    public void setCardType(List<CodeMsgBean> cardType) {
        CardType = cardType;
    }

    public List<CodeMsgBean> getStationCode() {
        return StationCode;
    }

    public void setStationCode(List<CodeMsgBean> stationCode) {
        StationCode = stationCode;
    }

    public List<CodeMsgBean> getVCardRefundRate() {
        return VCardRefundRate;
    }

    public void setVCardRefundRate(List<CodeMsgBean> VCardRefundRate) {
        this.VCardRefundRate = VCardRefundRate;
    }

    /**
     * Returns the name of the first entry whose CodeID matches, e.g. "01" against entries 01 and
     * 02 gives the name of 01; CodeID must be non-null because equals is called on it.
     */
    public String findCardType(String CodeID){
        for (int i = 0; i < CardType.size(); i++) {
            if (CodeID.equals(CardType.get(i).getCodeID())){
                return CardType.get(i).getCodeName();
            }
        }
        return "";
    }

    public String findStation(String CodeID){
        if (StationCode==null){
            return "";
        }
        for (int i = 0; i < StationCode.size(); i++) {
            if (CodeID.equals(StationCode.get(i).getCodeID())){
                return StationCode.get(i).getCodeName();
            }
        }
        return "";
    }

    public String findfee(){
        // Takes the CodeID, not the CodeName, of element 0; a null list, an empty list or a null
        // first element each yield an empty string.
        if (VCardRefundRate!=null&&!VCardRefundRate.isEmpty()&&VCardRefundRate.get(0)!=null){
            return VCardRefundRate.get(0).getCodeID();
        }else {
            return "";
        }
    }
}
