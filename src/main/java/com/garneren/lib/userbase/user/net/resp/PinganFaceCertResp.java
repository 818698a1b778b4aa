/*
 * Gson model of a face certification response holding the remaining attempt count, a bizNo and a
 * ticket, all three set by the constructor or by Gson from the matching JSON keys.
 */
package com.garneren.lib.userbase.user.net.resp;

import com.google.gson.annotations.SerializedName;

public class PinganFaceCertResp {

    @SerializedName("remainTimes")
    private int remainTimes;
    @SerializedName("bizNo")
    private String bizNo;
    @SerializedName("ticket")
    private String ticket;

    public PinganFaceCertResp(int remainTimes, String bizNo, String ticket) {
        this.remainTimes = remainTimes;
        this.bizNo = bizNo;
        this.ticket = ticket;
    }


    public String getBizNo() {
        return bizNo;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public String getTicket() {
        return ticket;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
