/*
 * Singleton that keeps asking the server for the state of the current charging order. Each
 * successful reply is published on EventBus as a ChargingProcessBean. That bean holds the
 * trade_state value and the whole parsed reply map. Polling has no end condition of its own and
 * stops only when the timer is cancelled, through onDestroyChargingProcess or
 * reStartChargingProcess.
 */
package com.zenvafen;

import com.Util.HttpUtil;
import com.Util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.bean.ChargingProcessBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ChargingProcess {
    private static ChargingProcess instance;

    Timer chargingProcessListenerTimer = new Timer();
    /**
     * 获取单例实例
     */
    public static ChargingProcess getInstance() {

        if (instance == null) {
            instance = new ChargingProcess();
        }

        //返回实例供调用
        return instance;
    }

    /**
     * 查询订单的实现
     * @param userId
     * @param loginName
     */
    public void chargingProcess(String userId, String loginName) {
        chargingProcessListenerTimer = new Timer();
        // The first query runs after 1000 ms, then one every 5000 ms.
        chargingProcessListenerTimer.schedule(new ReChargingProcessTask(userId, loginName), 1000, 5000);
    }

    /**
     * 进行循环检测
     */
    public void reStartChargingProcess(String userId, String loginName) {
        // The running timer must be cancelled before it is replaced, or both timers would keep
        // polling. The new schedule queries at once and then every 3000 ms.
        chargingProcessListenerTimer.cancel();
        chargingProcessListenerTimer = new Timer();
        chargingProcessListenerTimer.schedule(new ReChargingProcessTask(userId, loginName), 0, 3000);
    }
    /**
     * 停止循环检测
     */
    public void onDestroyChargingProcess() {
        if(chargingProcessListenerTimer != null){
            chargingProcessListenerTimer.cancel();
        }

    }

    private ChargingProcess() {
    }

    private class ReChargingProcessTask extends TimerTask {
        private String userId;
        private String loginName;
        public ReChargingProcessTask(String userId, String loginName){
            this.userId=userId;
            this.loginName=loginName;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", userId));
            params.add(new BasicNameValuePair("loginId", loginName));
            String response = HttpUtil.httpPost("chargingprocess", params);
            // A failed or empty reply is skipped without notice, and the next tick simply tries
            // again.
            if (HttpUtil.HTTP_ERROR_MSG.equals(response) == false && StringUtils.isEmpty(response) == false) {
                Map<String, Object> map = (Map<String, Object>) JSON.parse(response);
                String trade_state = (String) map.get("trade_state");
                //刷新页面
                ChargingProcessBean chargingProcessBean = new ChargingProcessBean();
                chargingProcessBean.setOrderState(trade_state);
                // Subscribers get every key of the reply, not only trade_state.
                chargingProcessBean.setChargingProcessMap(map);
                EventBus.getDefault().post(chargingProcessBean);

            }
        }
    }

}
