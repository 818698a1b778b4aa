/*
 * Singleton that asks the server to start charging and then polls until the start is confirmed.
 * The request uses the blocking HttpUtil.httpPost, so the caller's thread waits for the reply and
 * shows any toast itself. On a result of 1 a Timer polls chargingstartresponse up to five times.
 * mHandler turns the outcome into a ChargingResultBean posted to EventBus. Any other result posts
 * 0 right away.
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

public class ChargingStart {
    private Activity activity;
    private static ChargingStart instance;

    /**
     * Replaced on each accepted request, because a cancelled Timer cannot be scheduled again.
     */
    Timer responseListenerTimer = new Timer();

    /**
     * Polls sent for the current request. The task stops after five.
     */
    int getResponseNum = 0;

    /**
     * Once true, queued runs exit at once. It is set when an answer arrives or the attempts run
     * out.
     */
    boolean getRequestFlag = false;

    /**
     * 获取单例实例
     */
    public static ChargingStart getInstance() {
        if (instance == null) {
            instance = new ChargingStart();
        }

        //返回实例供调用
        return instance;
    }
    /**
     * Publishes the what code as the result: 1 for a confirmed start, 2 for any other val, 99
     * after five unanswered polls. The no-argument constructor ties it to the Looper of the thread
     * that builds the instance.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;
            ChargingResultBean obj = new ChargingResultBean();
            obj.setResult(what + "");
            EventBus.getDefault().post(obj);
            super.handleMessage(msg);
        }
    };

    public void chargingStartRequest(ChargingParamBean paramObj,Activity mContext) {
        activity=mContext;
        // Stays 0 unless polling starts. Every other outcome, errors included, is reported below
        // as result 0.
        int flag = 0;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", paramObj.getUserId()));
        params.add(new BasicNameValuePair("loginId", paramObj.getLoginName()));
        params.add(new BasicNameValuePair("systemId", paramObj.getSystemId()));
        params.add(new BasicNameValuePair("terminalId", paramObj.getTerminalId()));
        params.add(new BasicNameValuePair("chargingType", paramObj.getChargingType()));
        params.add(new BasicNameValuePair("chargingVal", paramObj.getChargingVal()));
        params.add(new BasicNameValuePair("preferId", paramObj.getPreferId()));
        // Blocks until the server replies or HttpUtil returns its error marker.
        String response = HttpUtil.httpPost("chargingstartrequest", params);



        if (HttpUtil.HTTP_ERROR_MSG.equals(response)) {
            Toast.makeText(mContext, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
        } else {
            if (StringUtils.isEmpty(response) == true) {
                Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> map = (Map<String, Object>) JSON.parse(response);
                String result = (String) map.get("result");
                if ("1".equals(result)) {//请求成功
                    flag = 1;
                    responseListenerTimer = new Timer();
                    getResponseNum = 0;
                    getRequestFlag = false;
                    // The first poll comes 1000 ms after this call and the rest every 2000 ms.
                    // When all polls fail, code 99 follows about 11 s later.
                    responseListenerTimer.schedule(new GetChargingStartResponseTask(paramObj.getUserId(),paramObj.getLoginName()),1000,2000);
                } else if ("0".equals(result)) {
                    Toast.makeText(mContext, R.string.op_error, Toast.LENGTH_SHORT).show();
                } else if ("2".equals(result)) {
                    Toast.makeText(mContext, R.string.has_uncompleteorder, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // On success no result is posted here. Subscribers hear only the later 1, 2 or 99 from
        // mHandler.
        if (flag == 0) {
            ChargingResultBean obj = new ChargingResultBean();
            obj.setResult("0");
            EventBus.getDefault().post(obj);
        }

    }

    private class GetChargingStartResponseTask extends TimerTask{
        private String userId;
        private String loginName;
        public GetChargingStartResponseTask(String userId, String loginName){
            this.userId=userId;
            this.loginName=loginName;
        }

        @Override
        public void run() {
            if(getRequestFlag){
                return;
            }
            // The check comes before the increment, so runs 1 to 5 each send a request and run 6
            // gives up.
            if(getResponseNum >= 5){
                mHandler.obtainMessage(99).sendToTarget();
                responseListenerTimer.cancel();
                getRequestFlag =true;
                return;
            }
            getResponseNum++;

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", userId));
            params.add(new BasicNameValuePair("loginId", loginName));

            String response = HttpUtil.httpPost("chargingstartresponse", params);
            // Only a non-empty reply that is not the error marker ends polling. Its val then
            // decides between code 1 and code 2.
            if(HttpUtil.HTTP_ERROR_MSG.equals(response)==false && StringUtils.isEmpty(response)==false){
                responseListenerTimer.cancel();
                getRequestFlag = true;
                Map<String, Object> map = (Map<String, Object>) JSON.parse(response);
                String valStr = (String) map.get("val");
                if ("1".equals(valStr)) {
                    mHandler.obtainMessage(1).sendToTarget();
                } else {
                    mHandler.obtainMessage(2).sendToTarget();
                }
            }

        }
    }

	/**
     * 停止轮询
     */
	public void onDestroyChargingStart() {
        // Stops the current polling timer, and with it any outcome that has not yet been reported.
        if(responseListenerTimer!=null){
            responseListenerTimer.cancel();
        }
	}

	
	
	
    private ChargingStart() {
    }
	
}
