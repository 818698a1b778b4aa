/*
 * Singleton that asks the server to stop a charging session and then polls until the server
 * confirms the result. The request goes through the asynchronous HttpUtil.httpPost overload. On a
 * reply whose result is 1, a Timer starts a task that queries chargingendresponse up to five
 * times. The outcome is turned into a message code on chargingStopmHandler, which posts a
 * ChargingResultBean carrying that code to EventBus. The timer, counter and flag fields are shared
 * by the request callback, the polling task and onDestroyChargingEnd.
 */
package com.zenvafen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Util.HttpUtil;
import com.Util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.bean.ChargingParamBean;
import com.bean.ChargingResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ChargingEnd {
    private static ChargingEnd instance;

    /**
     * Replaced with a new Timer each time a request is accepted. A cancelled Timer cannot take new
     * tasks, so it cannot be reused.
     */
    Timer responseListenerTimer = new Timer();

    /**
     * Counts polls already sent. It is reset to 0 for every accepted request, and the task gives
     * up once it reaches 5.
     */
    int getResponseNum = 0;

    /**
     * Set to true once polling has ended, by an answer or by giving up. Any run already queued
     * then returns without sending a request.
     */
    boolean getRequestFlag = false;
    /**
     * 获取单例实例
     */
    public static ChargingEnd getInstance() {
        if (instance == null) {
            instance = new ChargingEnd();
        }
        //返回实例供调用
        return instance;
    }
    /**
     * Message codes become result strings: 1 means the server answered with val 1, 2 means any
     * other val, and 99 means five polls got no usable reply. The no-argument Handler binds to the
     * Looper of the thread that creates the instance.
     */
    private Handler chargingStopmHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            ChargingResultBean obj = new ChargingResultBean();
            obj.setResult(what+"");
            EventBus.getDefault().post(obj);
        }
    };

    public void chargingEndRequest(ChargingParamBean paramObj, Activity mContext) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", paramObj.getUserId()));
        params.add(new BasicNameValuePair("loginId", paramObj.getLoginName()));
        params.add(new BasicNameValuePair("systemId", paramObj.getSystemId()));
        params.add(new BasicNameValuePair("terminalId", paramObj.getTerminalId()));
        // The request is sent on a worker thread; its reply is handled on the UI thread.
        HttpUtil.httpPost("chargingendrequest", params, chargingStopmHandler, response -> {
            if (HttpUtil.HTTP_ERROR_MSG.equals(response)) {
                Toast.makeText(mContext, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtils.isEmpty(response) == true) {
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = (Map<String, Object>) JSON.parse(response);
                    String result = (String) map.get("result");
                    if ("1".equals(result)) {//请求成功
                        responseListenerTimer = new Timer();
                        getResponseNum = 0;
                        getRequestFlag = false;
                        // The first poll runs after 1000 ms and later ones every 2000 ms. If every
                        // poll fails, runs 1 to 5 fall at 1, 3, 5, 7 and 9 s. The sixth run, at 11
                        // s, sees a count of 5 and sends 99.
                        responseListenerTimer.schedule(new GetChargingEndResponseTask(paramObj.getUserId(), paramObj.getLoginName()), 1000, 2000);
                    } else if ("0".equals(result)) {
                        Toast.makeText(mContext, R.string.op_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Reached after every branch above, including the one that has just started polling.
            // Subscribers therefore always receive a result of 0 first.
            ChargingResultBean obj = new ChargingResultBean();
            obj.setResult("0");
            EventBus.getDefault().post(obj);
        });

    }

    private class GetChargingEndResponseTask extends TimerTask {
        private String userId;
        private String loginName;
        public GetChargingEndResponseTask(String userId, String loginName){
            this.userId=userId;
            this.loginName=loginName;
        }

        @Override
        public void run() {
            if(getRequestFlag){
                return;
            }
            // The limit check comes before the increment, so exactly five requests go out before
            // code 99 is sent.
            if(getResponseNum >= 5){
                chargingStopmHandler.obtainMessage(99).sendToTarget();
                responseListenerTimer.cancel();
                getRequestFlag =true;
                return;
            }
            getResponseNum++;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", userId));
            params.add(new BasicNameValuePair("loginId", loginName));
            String response = HttpUtil.httpPost("chargingendresponse", params);
            // An error marker or an empty body still uses up an attempt and lets polling continue.
            // Any other body stops the timer, even one without a val field.
            if(HttpUtil.HTTP_ERROR_MSG.equals(response)==false && StringUtils.isEmpty(response)==false){
                responseListenerTimer.cancel();
                getRequestFlag = true;
                Map<String, Object> map = (Map<String, Object>) JSON.parse(response);
                String valStr = (String) map.get("val");
                // A missing or non-string-1 val falls through to code 2.
                if ("1".equals(valStr)) {
                    chargingStopmHandler.obtainMessage(1).sendToTarget();
                } else {
                    chargingStopmHandler.obtainMessage(2).sendToTarget();
                }
            }

        }
    }
    /**
     * 停止轮询
     */
    public void onDestroyChargingEnd() {
        // Cancels only the current timer. A task that is already running finishes its current run.
        if(responseListenerTimer!=null){
            responseListenerTimer.cancel();
        }

    }

    private ChargingEnd() {
    }
}
