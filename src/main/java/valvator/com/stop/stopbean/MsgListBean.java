package valvator.com.stop.stopbean;

/**
 * Holds one message record for a member: an id, content, title, type, send time and two status
 * fields. All values are set and read as is, with no defaults beyond Java's own.
 */
public class MsgListBean {
    /**
     * Primitive int, so an unset record id reads 0.
     */
    private int recordId ;
    /**
     * The accessors keep the spelling leagureId, so the bean property carries that exact name too.
     */
    private String leagureId ;
    private String messContent ;
    private String messSendTime ;
    /**
     * isLook and isDel are strings rather than booleans, so any test on them has to compare text
     * values.
     */
    private String isLook ;
    private String isDel ;
    private String messType ;
    private String messTitle ;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getLeagureId() {
        return leagureId;
    }

    public void setLeagureId(String leagureId) {
        this.leagureId = leagureId;
    }

    public String getMessContent() {
        return messContent;
    }

    public void setMessContent(String messContent) {
        this.messContent = messContent;
    }

    public String getMessSendTime() {
        return messSendTime;
    }

    public void setMessSendTime(String messSendTime) {
        this.messSendTime = messSendTime;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getMessType() {
        return messType;
    }

    public void setMessType(String messType) {
        this.messType = messType;
    }

    public String getMessTitle() {
        return messTitle;
    }

    public void setMessTitle(String messTitle) {
        this.messTitle = messTitle;
    }
}
