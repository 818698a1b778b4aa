/*
 * Each method builds a new BaseEvent with a fixed action string, adds any string key/value pairs,
 * and posts it on the default EventBus. Subscribers registered there receive login, certification
 * and face-ticket results. The class keeps no state.
 */
package com.garneren.lib.userbase.user.util;

import com.garneren.lib.base.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * des: post事件
 **/

public class EventBusOutUtils {

    /**
     * Subscribers read the three login values back under the login_authcode, login_sessionid and
     * login_openid keys.
     */
    public static void postLoginSuccessWithOpenid(String authcode, String openid, String sessionId) {
        BaseEvent baseEvent = new BaseEvent("user_login_succeed");
        baseEvent.put("login_authcode", authcode);
        baseEvent.put("login_sessionid", sessionId);
        baseEvent.put("login_openid", openid);
        EventBus.getDefault().post(baseEvent);
    }


    public static void postLoginCancle() {
        BaseEvent paEvent = new BaseEvent("user_login_cancle");
        EventBus.getDefault().post(paEvent);
    }

    public static void postCertificationSuccess(int certificateType, String outBizno){
        BaseEvent paEvent = new BaseEvent("user_certificate_succeed");
        // The type is stored as its decimal text, so 2 becomes "2", and subscribers must parse it
        // back to an int.
        paEvent.put("user_certificate_type", String.valueOf(certificateType));
        paEvent.put("user_out_bizno", outBizno);
        EventBus.getDefault().post(paEvent);
    }

    public static void postCertificationFail(){
        BaseEvent paEvent = new BaseEvent("user_certificate_failed");
        EventBus.getDefault().post(paEvent);
    }

    public static void postCertificationCancle(){
        BaseEvent paEvent = new BaseEvent("user_certificate_cancled");
        EventBus.getDefault().post(paEvent);
    }

    public static void postgetCorTicketByFaceSuccess(String result){
        BaseEvent paEvent = new BaseEvent("get_Cor_Ticket_ByFace");
        paEvent.put("result", result);
        EventBus.getDefault().post(paEvent);
    }

}
