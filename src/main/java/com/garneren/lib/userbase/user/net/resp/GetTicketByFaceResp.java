/*
 * Gson model of a face-login ticket response carrying the ticket, the remaining attempt count, and
 * openId and sessionId. The constructor sets only ticket and remainTimes, so openId and sessionId
 * stay null until a setter or Gson fills them.
 */
package com.garneren.lib.userbase.user.net.resp;

import com.google.gson.annotations.SerializedName;

public class GetTicketByFaceResp {

    @SerializedName("openId")
    private String openId;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("ticket")
    private String ticket;
    @SerializedName("remainTimes")
    private int remainTimes;

    public GetTicketByFaceResp(String ticket, int remainTimes) {
        this.ticket = ticket;
        this.remainTimes = remainTimes;
    }


    public String getOpenId() {
        return openId;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
