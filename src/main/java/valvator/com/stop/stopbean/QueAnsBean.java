package valvator.com.stop.stopbean;

/**
 * Holds one consultation entry: its id, consultAdviceContent text, member id and submit time, plus
 * replayContent, replayUserId, replayTime and a state. All of them are strings stored without
 * checks.
 */
public class QueAnsBean {

    private String nid ;
    private String consultAdviceContent ;
    private String leaguerId ;
    private String submitTime ;
    private String replayContent ;
    /**
     * replayContent, replayUserId and replayTime are set independently; setting one fills in none
     * of the others.
     */
    private String replayUserId ;
    private String replayTime ;
    /**
     * A plain string; nothing here limits it to particular values or changes it when a replay
     * field is set.
     */
    private String state ;

    /**
     * Explicit no-argument constructor; every field starts as null.
     */
    public QueAnsBean() {
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getConsultAdviceContent() {
        return consultAdviceContent;
    }

    public void setConsultAdviceContent(String consultAdviceContent) {
        this.consultAdviceContent = consultAdviceContent;
    }

    public String getLeaguerId() {
        return leaguerId;
    }

    public void setLeaguerId(String leaguerId) {
        this.leaguerId = leaguerId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getReplayContent() {
        return replayContent;
    }

    public void setReplayContent(String replayContent) {
        this.replayContent = replayContent;
    }

    public String getReplayUserId() {
        return replayUserId;
    }

    public void setReplayUserId(String replayUserId) {
        this.replayUserId = replayUserId;
    }

    public String getReplayTime() {
        return replayTime;
    }

    public void setReplayTime(String replayTime) {
        this.replayTime = replayTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
